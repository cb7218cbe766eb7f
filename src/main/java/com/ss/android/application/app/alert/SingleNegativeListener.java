package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The second button of a two-button alert: follows the second button URL.
 */
class SingleNegativeListener implements DialogInterface.OnClickListener {
    final AlertModel model;
    final Context context;

    SingleNegativeListener(AlertModel model1, Context context1) {
        model = model1;
        context = context1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        model.openButtonUrl(context, 1);
    }
}
