package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.framework.hybird.SSWebView;

/**
 * WebView that reports its vertical scroll position.
 */
public class ScrollWebView extends SSWebView {
    //<editor-fold desc="Fields">
    private ScrollListener scrollListener;
    //</editor-fold>

    //<editor-fold desc="Life Cycle">
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //</editor-fold>

    //<editor-fold desc="Getters & Setters">
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    //</editor-fold>

    //<editor-fold desc="Relate to scrolling">
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical offset is reported, read from getScrollY().
        if (scrollListener != null)
            scrollListener.onScrollChanged(getScrollY());
    }
    //</editor-fold>
}
