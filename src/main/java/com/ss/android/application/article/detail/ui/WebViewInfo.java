package com.ss.android.application.article.detail.ui;

/**
 * Load record of one page shown for an article: its URL, its state (0 while loading) and when it
 * started and finished loading.
 */
class WebViewInfo {
    int state;
    String url;
    long startTime;
    long loadTime;
}
