/*
 * Dialog button listener that holds the comment chosen when the dialog was built and asks the
 * activity to delete it; the button index in which is not checked, so any button it is attached to
 * deletes.
 */
package com.ss.android.application.article.detail;

import android.content.DialogInterface;

import com.ss.android.application.article.comment.Comment;

class CommentDeleteClickListener implements DialogInterface.OnClickListener {

    final DetailActivity activity;
    final Comment comment;

    CommentDeleteClickListener(DetailActivity activity, Comment comment){
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteComment(comment);
    }

}
