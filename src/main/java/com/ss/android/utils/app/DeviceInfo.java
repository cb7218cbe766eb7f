package com.ss.android.utils.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen the page is laid out for, read once when a detail page starts.
 */
public class DeviceInfo {
    public final int screenWidth;
    public final int screenHeight;
    public final float density;

    public DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
