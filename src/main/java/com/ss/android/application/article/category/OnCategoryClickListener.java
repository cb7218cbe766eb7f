package com.ss.android.application.article.category;

/**
 * Choices made in a category list: open the channel manager, or show the category at index.
 */
public interface OnCategoryClickListener {
    void onCategoryJump(int index);

    void onCategorySelected(int index);
}
