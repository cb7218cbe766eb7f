/*
 * Marks the user as having acted, then asks the fragment's menu controller for comment input with
 * empty text, id 0 and true.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class CommentLoginClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    CommentLoginClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.settings.setUserActed(true);
        // Without a menu controller only the acted flag changes and the edit position stays.
        if (this.fragment.menuController != null) {
            this.fragment.menuController.submitComment("", 0L, true);
            this.fragment.commentEditPosition = 0;
        }
    }
}
