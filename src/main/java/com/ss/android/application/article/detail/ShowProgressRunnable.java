/*
 * Runnable that makes the activity's progress view visible; HideProgressRunnable makes the
 * opposite change.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class ShowProgressRunnable implements Runnable {

    final DetailActivity activity;

    ShowProgressRunnable(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressView.setVisibility(View.VISIBLE);
    }

}
