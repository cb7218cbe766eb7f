/*
 * Hands every click to the activity's write-comment handler, ignoring which view was clicked.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class WriteCommentClickListener implements View.OnClickListener {

    final DetailActivity activity;

    WriteCommentClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {


        activity.onWriteCommentClick();

    }

}
