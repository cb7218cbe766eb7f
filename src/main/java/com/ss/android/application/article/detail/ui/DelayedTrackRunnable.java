/*
 * Runnable that calls downloadKeyFor with an empty key on its fragment whenever run.
 */
package com.ss.android.application.article.detail.ui;

class DelayedTrackRunnable implements Runnable {
    final DetailFragment fragment;

    DelayedTrackRunnable(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.downloadKeyFor("");
    }
}
