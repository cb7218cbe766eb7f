package com.ss.android.framework.network;

/**
 * The splash screen's welcome settings. The app ships without a welcome, so nothing is asked
 * unless these are changed.
 */
public class WelcomeConfig {
    public static WelcomeMode welcomeMode = WelcomeMode.NO_WELCOME;

    /** Whether the welcome dialog shows its "remind me" check box. */
    public static boolean showRemindCheckbox = false;

    private WelcomeConfig() {
    }
}
