/*
 * Serves DetailLoader's store loader. load reads the detail from ArticleStore, with initialLoad
 * true when no article was given; onLoaded passes the result, which may be null, to the listener.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.async.loader.LoaderCallback;

class ArticleLoadCallback
        implements LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> {

    final DetailLoader loader;

    ArticleLoadCallback(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public ArticleDetail load(String categoryId, Article article, ArticleItem item) {
        return loader.loadFromCache(item, article == null);
    }

    @Override
    public void onLoaded(String categoryId, Article article, ArticleItem item, Void media,
            ArticleDetail detail) {
        // The listener is held weakly; if it has been collected the result is dropped.
        DetailLoadListener callback = loader.callbackRef.get();
        if (callback != null) {
            callback.onItemLoaded(article, item, detail);
        }
    }
}
