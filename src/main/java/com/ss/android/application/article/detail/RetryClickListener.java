/*
 * Works like the refresh listener, but it first sets the app's refresh flag, even when there is no
 * detail loader and no reload follows.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final DetailActivity activity;

    RetryClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.appData.setRefreshFlag(true);

        if(activity.detailLoader == null){
            return;
        }
        activity.asynLoadDetailByForce(activity.currentItemId);

    }
}
