/*
 * Passes every click to the activity's top bar handler, ignoring which view was clicked.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class TopBarClickListener implements View.OnClickListener {

    final DetailActivity activity;

    TopBarClickListener(DetailActivity activity){
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        activity.onTopBarClick();

    }

}
