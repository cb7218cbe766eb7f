/*
 * Stand-in for the maker's push library (com.ss.android.push), which no registry serves, not the
 * library itself: see PushClient.
 */
package com.ss.android.push;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * The text colours the system uses for a notification's title and text, for custom notification
 * layouts (RemoteViews) that must match the system's on old platforms.
 */
public class NotificationColors {
    private final int titleColor;
    private final int textColor;

    public NotificationColors(Context context) {
        titleColor = readTextColor(context, android.R.style.TextAppearance_StatusBar_EventContent_Title, Color.BLACK);
        textColor = readTextColor(context, android.R.style.TextAppearance_StatusBar_EventContent, Color.DKGRAY);
    }

    private static int readTextColor(Context context, int style, int fallback) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(style, new int[] {android.R.attr.textColor});
            return a.getColor(0, fallback);
        } catch (RuntimeException e) {
            return fallback;
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
