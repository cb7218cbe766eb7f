/*
 * Browser WebView client for the detail screen: it hides the current holder's like view when a
 * finished page's URL differs from the body style tag, and it stops navigation to certain external
 * hosts.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.webkit.WebView;

import com.ss.android.application.app.browser.BrowserWebViewClient;
import com.ss.android.application.article.detail.ui.WebViewCallback;

class DetailWebViewClient extends BrowserWebViewClient {

    final DetailActivity activity;

    DetailWebViewClient(DetailActivity activity, WebViewCallback callback, int appId){
        super(callback, appId);

        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!activity.currentHolder.bodyStyleTag.equals(url)) {
            activity.currentHolder.likeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for these prefixes tells the WebView not to load the URL, and nothing
        // else is done with it here; all other URLs go to the base client.
        if (url != null && (url
                .startsWith("https://www.youtube.com") || url
                .startsWith("https://m.youtube.com") || url
                .startsWith("https://plus.google.com/"))) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
