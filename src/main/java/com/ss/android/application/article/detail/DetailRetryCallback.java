/*
 * Retry callback that reloads the detail through the activity whenever a retry is requested.
 */
package com.ss.android.application.article.detail;

class DetailRetryCallback implements RetryCallback {

    final DetailActivity activity;

    DetailRetryCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRetry() {

        activity.reloadDetail();

    }

}
