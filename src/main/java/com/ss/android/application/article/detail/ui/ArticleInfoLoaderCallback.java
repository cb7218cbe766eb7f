/*
 * Connects an asynchronous loader to DetailFragment2 for article info. load asks the fragment to
 * build the info from the id, article and query, and onLoaded applies that info to the fragment
 * with its article.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.model.Article;
import com.ss.android.framework.async.loader.LoaderCallback;

class ArticleInfoLoaderCallback implements LoaderCallback<String, Article, String, Void, ArticleInfo> {
  final DetailFragment2 fragment;

  ArticleInfoLoaderCallback(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public ArticleInfo load(String id, Article article, String query) {
    return fragment.buildInfo(id, article, query);
  }

  @Override
  public void onLoaded(String id, Article article, String query,
      Void params, ArticleInfo info) {
    fragment.applyInfo(info, article);
  }
}
