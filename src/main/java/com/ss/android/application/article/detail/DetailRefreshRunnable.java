/*
 * Runnable that calls the activity's refresh each time it runs.
 */
package com.ss.android.application.article.detail;

class DetailRefreshRunnable implements Runnable {

    final DetailActivity activity;

    DetailRefreshRunnable(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
