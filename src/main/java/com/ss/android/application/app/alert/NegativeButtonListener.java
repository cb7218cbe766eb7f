package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The last button of a three-button alert: follows the third button URL.
 */
class NegativeButtonListener implements DialogInterface.OnClickListener {
    final AlertModel model;
    final Context context;

    NegativeButtonListener(AlertModel model1, Context context1) {
        model = model1;
        context = context1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        model.openButtonUrl(context, 2);
    }
}
