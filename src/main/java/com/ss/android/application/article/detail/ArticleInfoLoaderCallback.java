/*
 * Bridges an async loader and DetailActivity for article info: load asks the activity to fetch an
 * ArticleInfo from the key, article and extra string, and onLoaded passes that info with its
 * article to onArticleInfoLoaded.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;
import com.ss.android.framework.async.loader.LoaderCallback;

class ArticleInfoLoaderCallback implements LoaderCallback<String, Article, String, Void, ArticleInfo> {

    final DetailActivity activity;

    ArticleInfoLoaderCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public ArticleInfo load(String key, Article article, String extra) {
        return activity.loadArticleInfo(key, article, extra);
    }

    @Override
    public void onLoaded(String key, Article article, String extra, Void progress, ArticleInfo info) {
        activity.onArticleInfoLoaded(info, article);
    }

}
