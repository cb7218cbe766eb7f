package com.ss.android.application.app.alert;

import android.app.Dialog;
import android.view.View;

/**
 * The cancel button of an image alert: cancels the dialog as back would, so its cancel listener
 * runs.
 */
class CancelButtonListener implements View.OnClickListener {
    final AlertModel model;
    final Dialog dialog;

    CancelButtonListener(AlertModel model1, Dialog dialog1) {
        model = model1;
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
