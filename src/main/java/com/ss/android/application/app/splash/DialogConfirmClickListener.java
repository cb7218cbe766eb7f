/*
 * Confirm button of a splash dialog: while the activity's view is still valid, it dismisses the
 * dialog, then calls onProceed when a callback was given; otherwise taps do nothing.
 */
package com.ss.android.application.app.splash;

import android.app.Dialog;
import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {

    final BaseSplashActivity activity;
    final Dialog dialog;
    final SplashCallback callback;

    DialogConfirmClickListener(BaseSplashActivity activity, Dialog dialog, SplashCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (activity.isViewValid()) {
            dialog.dismiss();
            if(callback != null) {
                callback.onProceed();
            }
        }
    }
}
