/*
 * Panel callback tied to one detail view holder. Scroll changes refresh the detail frame for that
 * holder, a stopped scroll reports its natant show, and content size changes are ignored.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.detail.DetailViewHolder2;
import com.ss.android.application.article.detail.PanelCallback;

class ScrollViewListener implements PanelCallback {
    final DetailFragment fragment;
    final DetailViewHolder2 holder;

    ScrollViewListener(DetailFragment fragment, DetailViewHolder2 detailViewHolder2) {
        this.fragment = fragment;
        this.holder = detailViewHolder2;
    }

    @Override
    public void onScrollChanged() {
        this.fragment.refreshDetailFrame(this.holder);
    }

    @Override
    public void onContentSizeChanged(boolean hasContent) {
    }

    @Override
    public void onScrollStopped() {
        this.fragment.trackNatantShow(this.holder);
    }
}
