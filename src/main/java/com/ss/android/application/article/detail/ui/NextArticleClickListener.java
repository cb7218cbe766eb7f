/*
 * On click, hands the current article to the feed loader and clears its busy flag. This is skipped
 * while the fragment is switching or has no article or loader.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class NextArticleClickListener implements View.OnClickListener {
  final DetailFragment2 fragment;

  NextArticleClickListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    if (!fragment.isSwitching() && fragment.getArticle() != null && fragment.articleFeedLoader != null) {
      fragment.articleFeedLoader.setCurrentArticle(fragment.article);
      fragment.articleFeedLoader.setBusy(false);
    }
  }
}
