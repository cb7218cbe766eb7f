/*
 * Retry handler that runs the fragment's refresh and then switches its refreshing state off.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.uilib.base.OnRetryListener;

class RetryRefreshListener implements OnRetryListener {
  final DetailFragment2 fragment;

  RetryRefreshListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRetry() {
    fragment.onRefresh();
    fragment.setRefreshing(false);
  }
}
