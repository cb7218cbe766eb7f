/*
 * Mirrors page-load progress onto SearchActivity's progress bar: it is hidden at 100 and otherwise
 * shown with the current percentage.
 */
package com.ss.android.application.app.search;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.uilib.utils.ViewUtils;

class SearchWebChromeClient extends WebChromeClient {
    final SearchActivity activity;


    SearchWebChromeClient(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            ViewUtils.setVisibility(activity.progressBar, View.GONE);
        } else {
            ViewUtils.setVisibility(activity.progressBar, View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }
}
