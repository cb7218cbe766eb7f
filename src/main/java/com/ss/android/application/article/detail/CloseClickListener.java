/*
 * Closes the detail screen through the activity on every click, ignoring which view was clicked.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final DetailActivity activity;

    CloseClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeDetail();

    }

}
