package com.ss.android.application.article.comment;

/**
 * Hears of a comment the comment dialog has posted.
 */
public interface CommentListener {
    void onCommentPosted(Comment comment);
}
