/*
 * Extends the comment listener with a call that builds a JSON object for dark or light mode.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.comment.CommentListener;

import org.json.JSONObject;

public interface DetailCommentCallback extends CommentListener {
    JSONObject applyTheme(boolean dark_mode);
}
