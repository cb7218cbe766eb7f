package com.ss.android.utils.web;

import android.webkit.WebSettings;

public class WebViewHelper {
    /**
     * Settings every article page needs: DOM storage, and whether an https page may load http
     * content (images of older articles often are).
     */
    public static void applyCompatSettings(WebSettings settings, boolean allowMixedContent) {
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(allowMixedContent ? WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public static void applyDefaults(WebSettings settings, boolean allowMixedContent) {
        applyCompatSettings(settings, allowMixedContent);
    }
}
