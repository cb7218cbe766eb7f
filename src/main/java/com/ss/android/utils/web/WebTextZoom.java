package com.ss.android.utils.web;

import android.webkit.WebView;

public class WebTextZoom {
    /** Text zoom in percent for the font levels 1 (small) to 4 (extra large). */
    private static final int[] ZOOM = {85, 100, 115, 130};

    public static void setLevel(WebView webView, int level) {
        if (webView == null) {
            return;
        }
        int index = Math.max(1, Math.min(ZOOM.length, level)) - 1;
        webView.getSettings().setTextZoom(ZOOM[index]);
    }
}
