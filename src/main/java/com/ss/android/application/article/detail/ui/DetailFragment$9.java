package com.ss.android.application.article.detail.ui;

/**
 * Runnable that makes sure a download key exists, passing an empty string.
 */
class DetailFragment$9 implements Runnable {
    final DetailFragment fragment;

    DetailFragment$9(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.getOrCreateDownloadKey("");
    }
}
