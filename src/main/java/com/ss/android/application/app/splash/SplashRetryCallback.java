/*
 * Proceeding calls proceedWithMain. If push was already confirmed, it then runs the one-time setup
 * and the ad; otherwise it shows the notify dialog. Cancelling finishes.
 */
package com.ss.android.application.app.splash;

class SplashRetryCallback implements SplashCallback {

    final BaseSplashActivity activity;

    SplashRetryCallback(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProceed() {
        activity.proceedWithMain();
        if (activity.pushConfirmed) {
            activity.initOnce();
            activity.proceedWithAd();
        } else {
            activity.showNotifyDialog();
        }
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
