/*
 * Dismisses the dialog given at construction, but only while the activity reports its views as
 * valid; otherwise the click does nothing.
 */
package com.ss.android.application.article.detail;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final DetailActivity activity;
    final Dialog dialog;

    DismissClickListener(DetailActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if(activity.isViewValid()){
            dialog.dismiss();
        }

    }
}
