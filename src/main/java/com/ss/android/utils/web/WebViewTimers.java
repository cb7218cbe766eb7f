package com.ss.android.utils.web;

import android.webkit.WebView;

/**
 * Stops a hidden page's scripts and media and starts them again when it shows.
 */
public class WebViewTimers {
    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }
}
