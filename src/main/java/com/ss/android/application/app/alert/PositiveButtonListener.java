package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The first button of a plain alert: follows the first button URL.
 */
class PositiveButtonListener implements DialogInterface.OnClickListener {
    final AlertModel model;
    final Context context;

    PositiveButtonListener(AlertModel model1, Context context1) {
        model = model1;
        context = context1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        model.openButtonUrl(context, 0);
    }
}
