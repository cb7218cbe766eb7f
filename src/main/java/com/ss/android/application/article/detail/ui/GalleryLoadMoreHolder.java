/*
 * Load-state view for the gallery's comments. On retry it asks the host fragment to load comments,
 * but only when a comment manager exists, reports more to load and is not already loading.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.app.appdata.LoadStateView;

class GalleryLoadMoreHolder extends LoadStateView {
    final GalleryDetailFragment host;

    public GalleryLoadMoreHolder(GalleryDetailFragment host, View contentView) {
        super(contentView);
        this.host = host;
    }

    @Override
    protected void onRetry() {
        if (this.host.commentManager != null && this.host.commentManager.hasMore() && !this.host.commentManager.isLoading()) {
            this.host.loadComments();
        }
    }
}
