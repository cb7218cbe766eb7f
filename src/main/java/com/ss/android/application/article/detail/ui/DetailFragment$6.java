package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.detail.DetailViewHolder2;
import com.ss.android.application.article.detail.PanelCallback;

/**
 * Panel callback bound to a single detail holder.
 */
class DetailFragment$6 implements PanelCallback {
    final DetailFragment fragment;
    final DetailViewHolder2 holder;

    DetailFragment$6(DetailFragment fragment, DetailViewHolder2 detailViewHolder2) {
        this.fragment = fragment;
        this.holder = detailViewHolder2;
    }

    @Override
    public void onViewBound() {
        this.fragment.refreshViewsAfterBind(this.holder);
    }

    @Override
    public void onLoadResult(boolean success) {
    }

    @Override
    public void onLeave() {
        // Leaving the panel records the natural stay for this holder.
        this.fragment.trackNaturalStay(this.holder);
    }
}
