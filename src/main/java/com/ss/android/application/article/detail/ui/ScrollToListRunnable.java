/*
 * Runnable that selects a given row in the detail page's list.
 */
package com.ss.android.application.article.detail.ui;

class ScrollToListRunnable implements Runnable {
    final DetailFragment fragment;
    final int position;

    ScrollToListRunnable(DetailFragment fragment, int i) {
        this.fragment = fragment;
        this.position = i;
    }

    @Override
    public void run() {
        // detailViews must be set when this runs, or it throws.
        this.fragment.detailViews.listView.setSelection(this.position);
    }
}
