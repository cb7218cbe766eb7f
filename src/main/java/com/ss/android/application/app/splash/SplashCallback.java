package com.ss.android.application.app.splash;

/**
 * The answer of a splash step that waits on the user: go on, or give up.
 */
public interface SplashCallback {
    void onProceed();

    void onCancel();
}
