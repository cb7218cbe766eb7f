package com.ss.android.application.app.appdata;

import android.webkit.WebView;

import com.ss.android.utils.kit.Logger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Debug trace of a WebView's load steps. A page opened with a webview_track_key gets that key
 * in front of each line, so one page's steps can be picked out of the log.
 */
public class WebViewTracer {
    private static final Map<WebView, String> trackKeys = new WeakHashMap<>();

    public static synchronized void setTrackKey(WebView webView, String key) {
        if (webView != null) {
            trackKeys.put(webView, key);
        }
    }

    public static void trace(WebView webView, String tag, String message) {
        if (!Logger.isDebug() || webView == null) {
            return;
        }
        String key;
        synchronized (WebViewTracer.class) {
            key = trackKeys.get(webView);
        }
        Logger.debug(tag, (key != null ? "[" + key + "] " : "") + message + " " + webView.getUrl());
    }
}
