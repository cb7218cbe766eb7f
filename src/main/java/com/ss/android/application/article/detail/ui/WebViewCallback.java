/*
 * Contract a web view host implements. It supplies the hybrid JS bridge and the activity and
 * handles refresh and request interception. It also receives page start and finish, progress,
 * errors, visited-history updates, URL-override decisions and custom-view requests.
 */
package com.ss.android.application.article.detail.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.network.NetworkResponse;

public interface WebViewCallback {
    JsBridge getHybridBridge();

    Activity getHostActivity();

    void onRefresh();

    NetworkResponse shouldInterceptRequest(String str);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onProgressChanged(WebView webView, int i);

    void onReceivedError(WebView webView, int i, String str, String str2, int i2);

    void onUpdateVisitedHistory(WebView webView, String str, boolean z, boolean z2);

    boolean shouldOverrideUrlLoading(WebView webView, String str, int i);

    void onPageStarted(WebView webView, String str, int i);

    void onPageFinished(WebView webView, String str, int i);
}
