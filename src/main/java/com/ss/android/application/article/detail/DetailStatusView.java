/*
 * Shows one of two states over the detail page: a loading indicator or a retry text. Each show
 * call reapplies the day or night colours and then swaps which child is visible. A retry tap does
 * nothing until a callback is set; with one set, the view switches to loading first and then hands
 * control to the callback.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;

/**
 * The detail page's loading and error states (layout new_detail_status): a spinner while the
 * article loads, or "tap to retry", which hands the tap to the {@link RetryCallback}.
 */
public class DetailStatusView extends FrameLayout {
    private View loadingView;
    private TextView retryView;
    private RetryCallback callback;

    public DetailStatusView(Context context) {
        this(context, null);
    }

    public DetailStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.new_detail_status, this);
        loadingView = findViewById(R.id.detail_loading);
        retryView = (TextView) findViewById(R.id.retry);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Loading is shown before the callback runs, so a callback that fails at once
                    // and calls showError leaves the error state on screen.
                    showLoading();
                    callback.onRetry();
                }
            }
        });
        // A clickable frame consumes touches, so taps do not reach the views beneath it while it
        // is shown.
        setClickable(true);
    }

    public void setCallback(RetryCallback callback) {
        this.callback = callback;
    }

    public void showLoading() {
        applyTheme();
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showError() {
        applyTheme();
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The night flag is read on every show, so a theme change made while the view is hidden takes
     * effect the next time it appears.
     */
    private void applyTheme() {
        boolean night = ThemeManager.getInstance().nightMode;
        setBackgroundResource(ThemeUtils2.getThemedResId(R.color.activity_bg_color, night));
        retryView.setTextColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.ssxinzi3, night)));
    }
}
