package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.utils.kit.Logger;

/**
 * Back on a plain alert: closes it without following any button URL; only logged.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {
    final AlertModel model;
    final Context context;

    CancelDialogListener(AlertModel model1, Context context1) {
        model = model1;
        context = context1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.debug("Alert", "alert " + model.getSequence() + " canceled");
    }
}
