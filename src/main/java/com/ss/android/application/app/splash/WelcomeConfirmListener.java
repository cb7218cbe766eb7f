package com.ss.android.application.app.splash;

import android.content.DialogInterface;

class WelcomeConfirmListener implements DialogInterface.OnClickListener {

    final BaseSplashActivity activity;
    final SplashCallback callback;

    WelcomeConfirmListener(BaseSplashActivity activity, SplashCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same as the full-screen dialog's OK button: ignored once the view is gone, otherwise the
        // dialog closes and proceed is reported; callback may be null.
        if (activity.isViewValid()) {
            dialog.dismiss();
            if (callback != null) {
                callback.onProceed();
            }
        }
    }
}
