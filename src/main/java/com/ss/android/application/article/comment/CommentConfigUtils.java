package com.ss.android.application.article.comment;

import android.content.Context;

/**
 * Fills a comment page request: the page the request names is fetched from the comment list API
 * and kept in the request (hotList, totalCount = the server's total). False when the fetch failed;
 * the request's errorCode then holds the error code.
 */
public class CommentConfigUtils {

    public static boolean save(Context context, CommentConfig config) {
        if (context == null || config == null || config.article == null) {
            return false;
        }
        return new CommentLoader(context, config.article).fetchPage(context, config);
    }
}
