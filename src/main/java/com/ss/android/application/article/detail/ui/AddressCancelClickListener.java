/*
 * Closes the address dialog when its cancel button is tapped.
 */
package com.ss.android.application.article.detail.ui;

import android.app.Dialog;
import android.view.View;

class AddressCancelClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DetailFragment fragment;

    AddressCancelClickListener(DetailFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // While the fragment's activity is no longer active the tap is ignored and the dialog
        // stays.
        if (this.fragment.isActivityActive()) {
            this.dialog.dismiss();
        }
    }
}
