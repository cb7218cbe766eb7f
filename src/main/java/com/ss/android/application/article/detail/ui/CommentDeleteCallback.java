/*
 * Dialog button listener that hands its comment to the fragment's onCommentRemoved; the pressed
 * button is not checked, so any button it is set on removes the comment.
 */
package com.ss.android.application.article.detail.ui;

import android.content.DialogInterface;

import com.ss.android.application.article.comment.Comment;

class CommentDeleteCallback implements DialogInterface.OnClickListener {
    final DetailFragment fragment;
    final Comment comment;

    CommentDeleteCallback(DetailFragment fragment, Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.onCommentRemoved(this.comment);
    }
}
