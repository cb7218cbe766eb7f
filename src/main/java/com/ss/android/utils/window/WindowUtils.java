package com.ss.android.utils.window;

import android.view.Window;

public class WindowUtils {
    /** Sets the window flags in {@code mask} to those in {@code flags}. */
    public static void applyFlags(Window window, int flags, int mask) {
        if (window != null) {
            window.setFlags(flags, mask);
        }
    }
}
