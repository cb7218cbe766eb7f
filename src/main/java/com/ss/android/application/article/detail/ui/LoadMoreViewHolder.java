/*
 * Load-state view whose retry requests more comments, but only when the comment manager exists,
 * reports more and is not already loading.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.app.appdata.LoadStateView;

class LoadMoreViewHolder extends LoadStateView {
  final DetailFragment2 fragment;

  public LoadMoreViewHolder(DetailFragment2 fragment, View contentView) {
    super(contentView);
    this.fragment = fragment;
  }

  @Override
  protected void onRetry() {
    if (fragment.commentManager != null && fragment.commentManager.hasMore()
        && !fragment.commentManager.isLoading()) {
      fragment.refreshCommentList();
    }
  }
}
