package com.ss.android.application.article.category;

/**
 * Implemented by the pager adapter under a CategoryTabStrip: the category shown at a page.
 */
public interface CategoryChangeListener {
    CategoryHelper getCategory(int position);
}
