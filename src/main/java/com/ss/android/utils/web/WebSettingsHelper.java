package com.ss.android.utils.web;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingsHelper {
    public static void setDisplayZoomControls(WebSettings settings, boolean shown) {
        settings.setDisplayZoomControls(shown);
    }

    /** Stops the page, takes the view out of its parent and destroys it. */
    public static void release(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }
}
