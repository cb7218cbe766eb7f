/*
 * Decides, for each navigation in the search WebView, whether the page loads normally or the URL
 * is handed elsewhere; returning true stops the WebView from loading it. URLs that AppUtils places
 * in the WebView load normally, and so do http, https and about links. Bridge URIs go to the
 * activity's hybrid bridge. Other schemes go first to the app manager's interceptor; if it
 * declines, they open as an in-app schema tagged with the source "Search".
 */
package com.ss.android.application.app.search;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

class SearchWebViewClient extends WebViewClient {

    final SearchActivity activity;

    SearchWebViewClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL or a destroyed activity blocks the load outright.
        if (StringUtils.isEmpty(url) || activity.isActivityDestroyed()) {
            return true;
        }

        // Stays false unless a branch below consumes the URL, which leaves the WebView to load it.
        boolean handled = false;
        if (Logger.isDebugEnabled()) {
            Logger.debug(SearchActivity.TAG, "shouldOverrideUrlLoading " + url);
        }
        if (!AppUtils.shouldLoadInWebView(url)) {
            // An exception from parsing, the scheme lookup or the interceptor is logged, and the
            // method then returns whatever handled held.
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme().toLowerCase();
                if (!TextUtils.isEmpty(scheme) && !"about".equals(scheme)) {
                    if (("bytedance".equals(scheme) ||
                            "sslocal".equals(scheme)) &&
                            activity.hybridBridge != null &&
                            activity.hybridBridge.isBridgeUri(uri)) {
                        // A bridge failure is logged, but the URI still counts as handled.
                        try {
                            activity.hybridBridge.handleUri(uri);
                        } catch (Exception e) {
                            Logger.warn(SearchActivity.TAG, "TTAndroidObj handleUri exception: " + e);
                        }
                        handled = true;
                    } else {
                        // http and https pages are left to the WebView itself
                        if (!"http".equals(scheme) && !"https".equals(scheme)) {
                            if (activity.appManager.interceptUrl(url)) {
                                handled = true;
                            } else {
                                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                                    url = SchemaBaseActivity.normalizeScheme(url);
                                }
                                // A failure to open is only logged; the URL is still marked
                                // handled, so the WebView does not load it.
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("source_param", "Search");
                                    SchemaBaseActivity.openUrlWithFallback(activity, url, null, bundle);
                                } catch (Exception e) {
                                    Logger.warn("TAG", "action view " + url + " exception: " + e);
                                }
                                handled = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warn("TAG", "view url " + url + " exception: " + e);
            }
        }
        return handled;
    }
}
