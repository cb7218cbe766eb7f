package com.ss.android.utils.screen;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Sets this window's brightness, 0 to 255 as the brightness slider gives it; the system
     * setting stays as it is. A level below 1 still keeps the screen readable.
     */
    public static void setBrightness(Activity activity, int level) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(1, Math.min(255, level)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
