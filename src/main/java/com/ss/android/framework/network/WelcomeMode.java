package com.ss.android.framework.network;

/**
 * How the splash screen asks for the user's welcome: not at all, as a small dialog, or as a dialog
 * that fills the screen.
 */
public enum WelcomeMode {
    NO_WELCOME,
    POPUP_WELCOME,
    FULL_SCREEN_WELCOME
}
