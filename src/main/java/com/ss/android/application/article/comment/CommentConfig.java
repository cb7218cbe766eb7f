/*
 * Describes one comment-load request, with query parameters fixed at construction and mutable
 * fields for its progress and results.
 */
package com.ss.android.application.article.comment;

import com.ss.android.application.article.model.ArticleItem;

public class CommentConfig {
    public final int type;
    public final ArticleItem article;
    public final long timestamp;
    public final int sort;
    public final long itemKey;
    public final int offset;
    public final int count;
    public final boolean fromCache;
    public int totalCount;
    public int errorCode;
    public CommentList topList;
    public CommentList hotList;
    public CommentList recentList;
    public boolean loading;
    public boolean finished;

    public CommentConfig(int type, ArticleItem article, int sort, int offset, int count, long itemKey, boolean fromCache) {
        this.loading = false;
        this.finished = false;
        this.type = type;
        this.offset = offset;
        this.count = count;
        // The timestamp is read from the article, so the constructor throws NullPointerException
        // for a null article.
        this.timestamp = article.timestamp;
        this.article = article;
        this.sort = sort;
        this.itemKey = itemKey;
        this.fromCache = fromCache;
    }
}
