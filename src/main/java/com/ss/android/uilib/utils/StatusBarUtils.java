package com.ss.android.uilib.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class StatusBarUtils {
    /** Paints the status bar in the colour {@code colorRes}. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
