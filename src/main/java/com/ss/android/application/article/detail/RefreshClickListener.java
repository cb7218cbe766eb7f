/*
 * Forces a detail reload for the activity's current item id, and does nothing when the activity
 * has no detail loader.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final DetailActivity activity;

    RefreshClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if(activity.detailLoader == null){
            return;
        }
        activity.asynLoadDetailByForce(activity.currentItemId);

    }
}
