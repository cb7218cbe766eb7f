/*
 * Ignores which view was clicked and hands every click to the activity's bottom bar handler.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class BottomBarClickListener implements View.OnClickListener {

    final DetailActivity activity;

    BottomBarClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBottomBarClick();
    }
}
