package com.ss.android.utils.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingsHelper {
    public static void setDisplayZoomControls(WebSettings settings, boolean shown) {
        settings.setDisplayZoomControls(shown);
    }

    /**
     * Stops what the page is loading. The view stays in place: a list row that shows web panels
     * releases its page this way and loads the next one into the same view.
     */
    public static void release(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
    }
}
