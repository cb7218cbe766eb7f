/*
 * Receives details from DetailLoader: onItemLoaded for store reads, onFeedLoaded for query-task
 * fetches; the detail may be null on failure.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;

public interface DetailLoadListener {

    public void onItemLoaded(Article article, ArticleItem item, ArticleDetail detail);

    public void onFeedLoaded(String categoryId, Article article, ArticleDetail detail);

}
