package com.ss.android.utils.web;

import android.webkit.WebView;

public class WebViewScale {
    /** The page's current scale: content height times this is its height in pixels. */
    @SuppressWarnings("deprecation")
    public static float getScale(WebView webView) {
        return webView.getScale();
    }
}
