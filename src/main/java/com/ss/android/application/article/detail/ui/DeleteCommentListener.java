/*
 * Dialog button listener bound to one comment: any press, whatever its which value, passes that
 * comment to handleCommentDeleted on the fragment.
 */
package com.ss.android.application.article.detail.ui;

import android.content.DialogInterface;

import com.ss.android.application.article.comment.Comment;

class DeleteCommentListener implements DialogInterface.OnClickListener {
  final DetailFragment2 fragment;
  final Comment comment;

  DeleteCommentListener(DetailFragment2 fragment, Comment comment) {
    this.fragment = fragment;
    this.comment = comment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.handleCommentDeleted(comment);
  }
}
