/*
 * Connects a WebView's page events to the owning OAuth activity. Load errors call its
 * onPageLoadError, navigation is decided by its handleUrl, and SSL certificate errors cancel the
 * load.
 */
package com.ss.android.application.social;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OAuthWebViewClient extends WebViewClient {
    final WebOAuthActivity activity;

    OAuthWebViewClient(final WebOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        activity.onPageLoadError();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true keeps the WebView from loading the URL itself; false lets it load
        // normally.
        return activity.handleUrl(url);
    }
}
