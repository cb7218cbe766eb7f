/*
 * Routes any click on its view to the activity's back handling, just as if the back key had been
 * pressed.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final DetailActivity activity;

    BackClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
