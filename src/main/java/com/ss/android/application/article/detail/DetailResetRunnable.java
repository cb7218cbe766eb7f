/*
 * Runnable that resets the activity's title to an empty string each time it runs.
 */
package com.ss.android.application.article.detail;

class DetailResetRunnable implements Runnable {

    final DetailActivity activity;

    DetailResetRunnable(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTitle("");
    }

}
