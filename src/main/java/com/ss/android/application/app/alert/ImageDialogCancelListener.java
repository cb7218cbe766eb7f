package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.utils.kit.Logger;

/**
 * Back or the cancel button on an image alert: closes it without following the confirm URL; only
 * logged.
 */
class ImageDialogCancelListener implements DialogInterface.OnCancelListener {
    final AlertModel model;
    final Context context;

    ImageDialogCancelListener(AlertModel model1, Context context1) {
        model = model1;
        context = context1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.debug("Alert", "image alert " + model.getSequence() + " canceled");
    }
}
