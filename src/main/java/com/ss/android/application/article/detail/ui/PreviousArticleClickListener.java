/*
 * Uses the same guard as the next-article listener, but after handing the current article to the
 * feed loader it clears the loader's loading flag rather than its busy flag.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class PreviousArticleClickListener implements View.OnClickListener {
  final DetailFragment2 fragment;

  PreviousArticleClickListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    if (!fragment.isSwitching() && fragment.getArticle() != null && fragment.articleFeedLoader != null) {
      fragment.articleFeedLoader.setCurrentArticle(fragment.article);
      fragment.articleFeedLoader.setLoading(false);
    }
  }
}
