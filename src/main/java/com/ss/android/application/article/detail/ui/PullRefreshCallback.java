/*
 * Adapts a UI-library RefreshCallback to the detail fragment, holding no state beyond the fragment
 * reference given at construction, which must be non-null.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.uilib.base.RefreshCallback;

/**
 * Forwards pull-to-refresh to the fragment's own onRefresh.
 */
class PullRefreshCallback implements RefreshCallback {
    final DetailFragment fragment;

    PullRefreshCallback(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.onRefresh();
    }
}
