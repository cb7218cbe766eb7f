/*
 * Dialog button listener that, while the fragment's view is still valid, dismisses the dialog and
 * passes the confirmed row view to onUnbindConfirmed; otherwise it does nothing.
 */
package com.ss.android.application.social;

import android.content.DialogInterface;
import android.view.View;

class UnbindClickListener implements android.content.DialogInterface.OnClickListener {
    public UnbindClickListener(AccountSettingsFragment context, View v) {
        ctx = context;
        this.v = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ctx.isViewValid()) {
            dialog.dismiss();
            ctx.onUnbindConfirmed(v);
        }
    }

    final AccountSettingsFragment ctx;
    final View v;
}
