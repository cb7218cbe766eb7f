package com.ss.android.uilib.host;

/**
 * A screen that shows short tips (an icon over a line of text) in its own popup instead of a
 * system toast.
 */
public interface ScrollableHost {
    void showToast(int iconRes, int textRes);
}
