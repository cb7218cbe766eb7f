/*
 * Receives reply and delete taps from a comment row, along with the comment that row currently
 * shows.
 */
package com.ss.android.application.article.comment;

public interface CommentActionListener {
    void onReply(Comment comment);

    void onDelete(Comment comment);
}
