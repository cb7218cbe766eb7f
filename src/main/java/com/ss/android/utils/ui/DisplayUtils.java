package com.ss.android.utils.ui;

import android.graphics.Point;
import android.view.Display;

public class DisplayUtils {
    /** Puts the display's size in pixels into {@code size}. */
    public static void getDisplaySize(Display display, Point size) {
        display.getSize(size);
    }

    public static int getDisplayWidth(Display display) {
        Point size = new Point();
        getDisplaySize(display, size);
        return size.x;
    }
}
