package com.ss.android.application.article.detail;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.async.loader.LoaderCallback;

class DetailItemLoaderCallback implements LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> {

    final DetailActivity activity;

    DetailItemLoaderCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public ArticleDetail load(String key, Article article, ArticleItem item) {
        // Same as the article loader but uses the item variants. The flag is true when no article
        // was supplied.
        return activity.loadItemDetail(item, article == null);
    }

    @Override
    public void onLoaded(String key, Article article, ArticleItem item, Void progress, ArticleDetail detail) {
        activity.onItemDetailLoaded(article, item, detail);
    }
}
