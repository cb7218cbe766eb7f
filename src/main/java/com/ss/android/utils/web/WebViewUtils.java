package com.ss.android.utils.web;

import android.webkit.WebView;

public class WebViewUtils {
    /** Runs a "javascript:" address (or loads any other) in the page. */
    public static void execJs(WebView webView, String script) {
        if (webView != null && script != null) {
            webView.loadUrl(script);
        }
    }

    public static void loadUrl(WebView webView, String url) {
        execJs(webView, url);
    }

    public static void setDebugEnabled(boolean enabled) {
        WebDebug.setEnabled(enabled);
    }
}
