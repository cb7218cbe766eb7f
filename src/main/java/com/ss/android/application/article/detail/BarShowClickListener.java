/*
 * Forwards the clicked view to the activity's bar click handler with true; the hide listener
 * passes false instead.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class BarShowClickListener implements View.OnClickListener {

    final DetailActivity activity;

    BarShowClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBarClick(view, true);
    }

}
