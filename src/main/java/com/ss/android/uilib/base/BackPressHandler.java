package com.ss.android.uilib.base;

/**
 * Lets a screen's content take the back and up presses before the activity does.
 */
public interface BackPressHandler {
    /** True when the press was consumed. */
    boolean handleBackPress();

    boolean handleUpPress();
}
