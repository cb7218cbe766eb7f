package com.ss.android.application.article.comment;

import com.ss.android.application.article.model.ArticleItem;

public class CommentConfig {
    public final int type;
    public final ArticleItem article;
    public final long timestamp;
    public final int position;
    public final long itemKey;
    public final int maxCount;
    public final int minCount;
    public final boolean fromCache;
    public int pageIndex;
    public int pageSize;
    public CommentList topList;
    public CommentList hotList;
    public CommentList recentList;
    public boolean loading;
    public boolean finished;

    /**
     * article must not be null. Its timestamp is copied here and does not follow later changes.
     * The lists and paging fields start unset.
     */
    public CommentConfig(int type, ArticleItem article, int pos, int maxCount, int minCount, long itemKey, boolean fromCache) {
        this.loading = false;
        this.finished = false;
        this.type = type;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.timestamp = article.timestamp;
        this.article = article;
        this.position = pos;
        this.itemKey = itemKey;
        this.fromCache = fromCache;
    }
}
