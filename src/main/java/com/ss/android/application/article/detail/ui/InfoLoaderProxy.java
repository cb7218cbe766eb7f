/*
 * Routes a loader task for an article's info to DetailFragment. Loading passes the task key, the
 * article and the string parameter through unchanged, and the loaded info goes back with the
 * article.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.model.Article;
import com.ss.android.framework.async.loader.LoaderCallback;

class InfoLoaderProxy implements LoaderCallback<String, Article, String, Void, ArticleInfo> {
    final DetailFragment fragment;

    InfoLoaderProxy(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ArticleInfo load(String taskKey, Article preData, String params) {
        return this.fragment.loadArticleInfo(taskKey, preData, params);
    }

    @Override
    public void onLoaded(String taskKey, Article preData, String params, Void context, ArticleInfo data) {
        // The task key and params are not passed on.
        this.fragment.onArticleInfoLoaded(data, preData);
    }
}
