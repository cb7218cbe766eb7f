package com.ss.android.application.app.splash;

/**
 * A screen that can start the sign-in with a platform ("facebook", "twitter") that a dialog over
 * it offers (AuthIntroDialog).
 */
public interface SsoLoginListener {
    void loginWithPlatform(String platform);
}
