package com.ss.android.utils.web;

import android.webkit.WebView;

public class WebDebug {
    /** Lets desktop developer tools inspect the app's web views. */
    public static void setEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
