package com.ss.android.framework.hybird;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView. A page whose view was already destroyed can still get a late loadUrl from
 * a callback; those calls are dropped.
 */
public class SSWebView extends WebView {
    private boolean destroyed;

    public SSWebView(Context context) {
        super(context);
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url) {
        if (!destroyed && url != null) {
            super.loadUrl(url);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
