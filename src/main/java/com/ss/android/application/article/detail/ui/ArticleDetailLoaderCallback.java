/*
 * Connects an asynchronous loader to DetailFragment2 for article details. load builds the detail,
 * and onLoaded hands the result back to the fragment along with the id and article.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.async.loader.LoaderCallback;

class ArticleDetailLoaderCallback implements LoaderCallback<String, Article, ArticleItem, Void, ArticleDetail> {
  final DetailFragment2 fragment;

  ArticleDetailLoaderCallback(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public ArticleDetail load(String id, Article article, ArticleItem item) {
    // The second argument is true only when no Article was supplied, so buildDetail then works
    // from the item alone.
    return fragment.buildDetail(item, article == null);
  }

  @Override
  public void onLoaded(String id, Article article, ArticleItem item, Void parameters,
      ArticleDetail detail) {
    fragment.onDetailLoaded(id, article, detail);
  }
}
