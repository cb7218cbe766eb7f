/*
 * Ends the splash activity either way: proceeding calls proceedWithMain first, and cancelling just
 * finishes.
 */
package com.ss.android.application.app.splash;

class SplashFinishCallback implements SplashCallback {

    final BaseSplashActivity activity;

    SplashFinishCallback(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProceed() {
        activity.proceedWithMain();
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
