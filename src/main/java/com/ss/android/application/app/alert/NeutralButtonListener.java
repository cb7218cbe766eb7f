package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The middle button of a three-button alert: follows the second button URL.
 */
class NeutralButtonListener implements DialogInterface.OnClickListener {
    final AlertModel model;
    final Context context;

    NeutralButtonListener(AlertModel model1, Context context1) {
        model = model1;
        context = context1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        model.openButtonUrl(context, 1);
    }
}
