/*
 * Closing the push dialog in any way counts as consent: the flag is set and saved first, then the
 * one-time setup runs and the splash ad proceeds.
 */
package com.ss.android.application.app.splash;

import android.content.DialogInterface;

import com.ss.android.application.app.appdata.AppData;

class AdDialogDismissListener implements DialogInterface.OnDismissListener {

    final BaseSplashActivity activity;

    AdDialogDismissListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.pushConfirmed = true;
        AppData.saveConfirmPush(activity.getApplicationContext(), activity.pushConfirmed);
        activity.initOnce();
        activity.proceedWithAd();
    }
}
