/*
 * Forwards the clicked view to the activity's bar click handler with false; the show listener
 * passes true instead.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class BarHideClickListener implements View.OnClickListener {

    final DetailActivity activity;

    BarHideClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBarClick(view, false);
    }

}
