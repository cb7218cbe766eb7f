/*
 * Loader callback that builds an ArticleDetail from an article and an extra string via
 * loadPageDetail, then hands the result with the article to onPageDetailLoaded; the request key is
 * not passed on.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;
import com.ss.android.framework.async.loader.LoaderCallback;

class DetailPageLoaderCallback implements LoaderCallback<String, Article, String, Void, ArticleDetail> {

    final DetailActivity activity;

    DetailPageLoaderCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public ArticleDetail load(String key, Article article, String extra) {
        return activity.loadPageDetail(article, extra);
    }

    @Override
    public void onLoaded(String key, Article article, String extra, Void progress, ArticleDetail detail) {
        activity.onPageDetailLoaded(article, detail);
    }
}
