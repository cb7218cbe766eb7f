/*
 * Opens the category expand fragment as a dialog when the category icon is clicked, unless one is
 * already added. Theme JSON from the activity is passed to it as a string.
 */
package com.ss.android.application.app.main;

import android.view.View;

import com.ss.android.application.article.category.CategoryExpandFragment;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

class CategoryIconClickListener implements View.OnClickListener {
    final ArticleMainActivity activity;

    CategoryIconClickListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.mCategoryExpand == null || !this.activity.mCategoryExpand.isAdded()) {
            try {
                JSONObject buildExpandCategoryJson = this.activity.applyTheme(false);
                // applyTheme(false) may return null, in which case the fragment gets a null string
                // instead of JSON.
                this.activity.mCategoryExpand = CategoryExpandFragment.newInstance(this.activity.isLightningMode(), buildExpandCategoryJson == null ? null : buildExpandCategoryJson.toString());
                this.activity.mCategoryExpand.show(this.activity.getSupportFragmentManager(), "category_expand");
                // Running the pending transactions now makes isAdded() true at once, so a quick
                // second click fails the check above instead of showing a second dialog.
                this.activity.getSupportFragmentManager().executePendingTransactions();
            } catch (Throwable th) {
                // Any Throwable from building or showing the dialog is only logged, so a click
                // never crashes the activity.
                Logger.error("ArticleMainActivity", "exception in mExpandCategory.onclick : " + th.toString());
            }
        }
    }
}
