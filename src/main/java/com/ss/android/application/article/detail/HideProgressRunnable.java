/*
 * Runnable that hides the activity's progress view by setting it to GONE, so it takes no layout
 * space.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class HideProgressRunnable implements Runnable {

    final DetailActivity activity;

    HideProgressRunnable(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressView.setVisibility(View.GONE);
    }

}
