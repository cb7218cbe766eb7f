/*
 * Loader callback that fetches an article's detail through the activity and delivers it, with the
 * request key and article, to onDetailLoaded.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.async.loader.LoaderCallback;

class DetailArticleLoaderCallback implements LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> {

    final DetailActivity activity;

    DetailArticleLoaderCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public ArticleDetail load(String key, Article article, ArticleItem item) {
        // The boolean passed on is true exactly when the request carried no Article object.
        return activity.loadDetail(item, article == null);
    }

    @Override
    public void onLoaded(String key, Article article, ArticleItem item, Void progress, ArticleDetail detail) {
        activity.onDetailLoaded(key, article, detail);
    }
}
