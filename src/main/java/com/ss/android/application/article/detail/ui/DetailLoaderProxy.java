/*
 * Routes a loader task for an article's detail to DetailFragment. The load step fetches the
 * detail, and the result goes back to the fragment with the task key and the task's article.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.framework.async.loader.LoaderCallback;

class DetailLoaderProxy implements LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> {
    final DetailFragment fragment;

    DetailLoaderProxy(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ArticleDetail load(String taskKey, Article preData, ArticleItem params) {
        // The flag is true only when the task carries no article.
        return this.fragment.loadArticleDetail(params, preData == null);
    }

    @Override
    public void onLoaded(String taskKey, Article preData, ArticleItem params, Void context, ArticleDetail data) {
        // The params and the unused Void context are not passed on.
        this.fragment.onArticleDetailLoaded(taskKey, preData, data);
    }
}
