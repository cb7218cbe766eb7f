/*
 * Passes the intro dialog's dismissal to the splash activity, which then blocks the welcome flow
 * and launches the main screen.
 */
package com.ss.android.application.app.splash;

import android.content.DialogInterface;

class AuthSplashDismissListener implements DialogInterface.OnDismissListener {
    final AuthSplashActivity splash;

    AuthSplashDismissListener(AuthSplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        splash.onIntroDismissed();
    }
}
