package com.ss.android.application.article.category;

/**
 * Hears about CategoryManager's list on the main thread: onCategoryRefresh when the tabs
 * (which categories, in which order) changed, onCategoryChanged when only their marks (new
 * flags, dots) did.
 */
public interface CategoryCallback {
    void onCategoryChanged();

    void onCategoryRefresh();
}
