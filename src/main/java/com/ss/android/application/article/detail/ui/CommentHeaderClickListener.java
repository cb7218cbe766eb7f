/*
 * Tapping the comment header opens the fragment's comment editor with an empty string, 0 and true,
 * then resets commentEditPosition to 0. It does nothing while commentActionHandler is null.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class CommentHeaderClickListener implements View.OnClickListener {
    final DetailFragment fragment;

    CommentHeaderClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.commentActionHandler != null) {
            this.fragment.commentActionHandler.startComment("", 0L, true);
            this.fragment.commentEditPosition = 0;
        }
    }
}
