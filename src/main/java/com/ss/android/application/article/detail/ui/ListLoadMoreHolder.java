/*
 * Load-state view for the detail list's comments. Its retry calls registerCommentListener on the
 * host only when a comment manager exists, has more to load and is not already loading.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.app.appdata.LoadStateView;

class ListLoadMoreHolder extends LoadStateView {
    final DetailFragment host;

    public ListLoadMoreHolder(DetailFragment host, View contentView) {
        super(contentView);
        this.host = host;
    }

    @Override
    protected void onRetry() {
        if (this.host.commentManager != null && this.host.commentManager.hasMore() && !this.host.commentManager.isLoading()) {
            this.host.registerCommentListener();
        }
    }
}
