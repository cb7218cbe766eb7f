/*
 * When the splash dialog closes, the activity finishes unless skipWelcome is set; which dialog
 * closed makes no difference.
 */
package com.ss.android.application.app.splash;

import android.content.DialogInterface;

class SplashDismissListener implements DialogInterface.OnDismissListener {

    final BaseSplashActivity activity;

    SplashDismissListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.skipWelcome) {
            activity.finish();
        }
    }
}
