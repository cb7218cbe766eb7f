package com.ss.android.application.app.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.application.article.detail.ui.WebViewCallback;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.WebFileChooserClient;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

/**
 * Forwards WebView chrome events to a page that is held only weakly. Once the page has been
 * collected, every callback does nothing.
 */
public class BrowserChromeClient extends WebFileChooserClient {
    final WeakReference<WebViewCallback> pageRef;

    public BrowserChromeClient(WebViewCallback page) {
        // page must not be null, because getHostActivity is called on it before the weak reference is
        // made.
        super(page.getHostActivity());
        this.pageRef = new WeakReference<>(page);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        WebViewCallback page = this.pageRef.get();
        if (page != null) {
            page.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        WebViewCallback page = this.pageRef.get();
        if (page != null) {
            page.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        WebViewCallback page = this.pageRef.get();
        if (page != null) {
            // onRefresh is the page's hide step: a detail page takes its custom view down there and
            // tells the view's callback; the pages that decline custom views only refresh.
            page.onRefresh();
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNo, String sourceId) {
        if (Logger.isDebug()) {
            Logger.debug("DetailActivity", message + " -- line " + lineNo);
        }
        // Console messages also go to the bridge as URLs. Any exception from it is swallowed so it
        // cannot reach the WebView.
        try {
            WebViewCallback page = this.pageRef.get();
            JsBridge jsBridge = page != null ? page.getHybridBridge() : null;
            if (jsBridge != null) {
                jsBridge.dispatchUrl(message);
            }
        } catch (Exception e) {
        }
    }
}
