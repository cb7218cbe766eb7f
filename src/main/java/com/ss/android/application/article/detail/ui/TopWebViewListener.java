/*
 * Scroll listener for the detail page's WebView. It forwards each scroll to the fragment and
 * records the deepest offset reached on the current page.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.application.article.detail.ScrollListener;

class TopWebViewListener implements ScrollListener {
    final DetailFragment fragment;

    TopWebViewListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int scrollFlag) {
        this.fragment.onWebViewScrolled(scrollFlag);
        if (!(this.fragment.detailViews == null || this.fragment.detailViews.webView == null)) {
            PageInfo pageInfo = this.fragment.getOrCreatePageInfo();
            if (pageInfo != null) {
                // Keeps the maximum, so scrolling to 300 and then back to 120 leaves scrollY at
                // 300.
                pageInfo.scrollY = Math.max(pageInfo.scrollY, scrollFlag);
            }
        }
    }
}
