package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.ss.android.utils.web.WebSettingsHelper;

/**
 * What a screen does with its WebView when it pauses or goes away.
 */
public class WebViewLifecycle {
    /**
     * When the screen is closing, the page is replaced by a blank one so its audio and video stop
     * at once instead of playing until the view is destroyed.
     */
    public static void onPause(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Detaches the clients, so no callback reaches the closed screen, takes the view out of its
     * parent and destroys it.
     */
    public static void onDestroy(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.setWebChromeClient(null);
        WebSettingsHelper.release(webView);
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }
}
