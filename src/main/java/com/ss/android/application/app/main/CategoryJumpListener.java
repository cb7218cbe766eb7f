/*
 * Handles category-list actions for the main activity: a jump opens the channel manager, and a
 * selection moves the pager to the chosen index.
 */
package com.ss.android.application.app.main;

import com.ss.android.application.article.category.OnCategoryClickListener;

class CategoryJumpListener implements OnCategoryClickListener {
    final ArticleMainActivity activity;

    CategoryJumpListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onCategoryJump(int i) {
        // The index argument is ignored. Opens the channel manager as the category icon does (CategoryIconClickListener).
        new CategoryIconClickListener(this.activity).onClick(this.activity.mCategoryIcon);
    }

    @Override
    public void onCategorySelected(int index) {
        // The page index is set to 2 before the pager moves; setCurrentItem with false switches
        // without a scroll animation, and its exceptions are ignored.
        this.activity.mCurrentPageIndex = 2;
        try {
            this.activity.mViewPager.setCurrentItem(index, false);
        } catch (Exception e) {
        }
    }
}
