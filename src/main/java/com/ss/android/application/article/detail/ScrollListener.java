package com.ss.android.application.article.detail;

/**
 * Told the vertical scroll offset of a {@link ScrollWebView} each time it changes.
 */
public interface ScrollListener {
    void onScrollChanged(int scrollY);
}
