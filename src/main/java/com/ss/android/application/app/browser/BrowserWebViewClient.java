/*
 * Forwards WebView page events to a WebViewCallback held through a weak reference, tagging the
 * page-level events with the pageType fixed at construction. Once the page has been collected,
 * events are dropped and shouldOverrideUrlLoading returns false, so the WebView loads the URL
 * itself. doUpdateVisitedHistory works with two view tags: one holds an original URL whose arrival
 * clears the back/forward history once, the other records that history has been reported before.
 * mainUrl is set through setMainUrl and read by the CachingWebViewClient subclass when it
 * intercepts requests.
 */
package com.ss.android.application.app.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.appdata.WebViewTracer;
import com.ss.android.application.article.detail.ui.WebViewCallback;
import com.ss.android.article.base.R;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class BrowserWebViewClient extends WebViewClient {
    private static final String TAG = BrowserWebViewClient.class.getSimpleName();
    /**
     * Volatile because setMainUrl writes it on the caller's thread while shouldInterceptRequest,
     * which WebView calls off the UI thread, reads it.
     */
    volatile String mainUrl;
    /**
     * Stays -1 only until the constructor assigns it; it is passed unchanged to every page
     * callback that takes a page type.
     */
    public int pageType = -1;
    /**
     * Weak so this client does not keep the page alive; every callback must handle get() returning
     * null.
     */
    final WeakReference<WebViewCallback> pageRef;

    static void trace(WebView webView, String message) {
        WebViewTracer.trace(webView, TAG, message);
    }

    public BrowserWebViewClient(WebViewCallback page, int pageType) {
        this.pageRef = new WeakReference<>(page);
        this.pageType = pageType;
    }

    public void setMainUrl(String url) {
        this.mainUrl = url;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        if (Logger.isDebug()) {
            Logger.verbose(TAG, "doUpdateVisitedHistory " + url + " " + isReload);
        }
        trace(webView, "updateHistory");
        String originalUrl = webView.getOriginalUrl();
        // The clear fires only when the loaded original URL equals the URL stored under the
        // clear-history tag; resetting the tag to null below makes it happen once per stored URL.
        if (originalUrl != null && originalUrl.equals(webView.getTag(R.id.webview_clear_history_key))) {
            if (webView.canGoBack() || webView.canGoForward()) {
                webView.clearHistory();
            }
            webView.setTag(R.id.webview_clear_history_key, null);
            trace(webView, "updateHistory-clear");
        }
        WebViewCallback page = this.pageRef.get();
        if (page != null) {
            // The last argument is true only on the first history update for this view. The check
            // is by reference, which works because Boolean.valueOf(true) below returns the
            // Boolean.TRUE instance.
            page.onUpdateVisitedHistory(webView, url, isReload, webView.getTag(R.id.webview_history_key) != Boolean.TRUE);
        }
        webView.setTag(R.id.webview_history_key, Boolean.valueOf(true));
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        // Cacheable URLs are not logged, keeping debug output to the other resource loads.
        if (Logger.isDebug() && !AppUtils.isCacheableUrl(url)) {
            Logger.debug(TAG, "onLoadResource " + url);
        }
        WebViewCallback page = this.pageRef.get();
        JsBridge bridge = page != null ? page.getHybridBridge() : null;
        if (bridge != null) {
            try {
                // Every loaded resource URL is handed to the bridge; its exceptions are swallowed
                // so a bridge failure cannot break page loading.
                bridge.handleBridgeUrl(url);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        WebViewCallback page = this.pageRef.get();
        if (page != null) {
            page.onPageFinished(webView, url, this.pageType);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewCallback page = this.pageRef.get();
        if (page != null) {
            page.onPageStarted(view, url, this.pageType);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url) {
        WebViewCallback page = this.pageRef.get();
        if (page != null) {
            page.onReceivedError(webView, errorCode, description, url, this.pageType);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Every SSL error is cancelled without consulting the page, so a page with a certificate
        // problem stops loading.
        handler.cancel();
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewCallback page = this.pageRef.get();
        return page != null ? page.shouldOverrideUrlLoading(view, url, this.pageType) : false;
    }
}
