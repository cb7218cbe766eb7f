package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.detail.ScrollListener;

/**
 * Scroll listener that updates download progress and tracks the deepest scroll reached.
 */
class DetailFragment$21 implements ScrollListener {
    final DetailFragment fragment;

    DetailFragment$21(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int scrollFlag) {
        this.fragment.updateDownloadProgress(scrollFlag);
        if (!(this.fragment.detailViews == null || this.fragment.detailViews.contentView == null)) {
            PageInfo pageInfo = this.fragment.getOrCreatePageInfo();
            if (pageInfo != null) {
                // maxScroll only ever grows, keeping the largest value seen for the page.
                pageInfo.maxScroll = Math.max(pageInfo.maxScroll, scrollFlag);
            }
        }
    }
}
