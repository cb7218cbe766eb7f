package com.ss.android.framework.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * A screen built from a layout: onCreate sets the layout from getLayoutId(), finds the root
 * (R.id.root_view) and the title (R.id.title), then calls initViews(), initData() and
 * onSetupContent(). Each time it shows, it follows the app's night mode: applyNightMode() runs
 * when the mode changed.
 */
public abstract class FrameworkBaseActivity extends BaseActivity {
    private static final long FAST_CLICK_MS = 500;

    protected boolean nightMode;
    protected TextView titleView;
    protected View rootView;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        rootView = findViewById(R.id.root_view);
        View title = findViewById(R.id.title);
        titleView = title instanceof TextView ? (TextView) title : null;
        nightMode = ThemeManager.getInstance().nightMode;
        initViews();
        initData();
        onSetupContent();
        applyNightMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTheme();
    }

    protected abstract int getLayoutId();

    /** Finds and sets up the views. */
    protected void initViews() {
    }

    /** Loads what the views show. */
    protected void initData() {
    }

    /** Fills the content once the views and data are there. */
    protected void onSetupContent() {
    }

    /** Applies the night mode when it changed since the screen last showed. */
    protected void refreshTheme() {
        boolean night = ThemeManager.getInstance().nightMode;
        if (night != nightMode) {
            nightMode = night;
            applyNightMode();
        }
    }

    /** Paints the root in the day or night background. */
    protected void applyNightMode() {
        if (rootView != null) {
            rootView.setBackgroundResource(nightMode ? getNightBackgroundColorId() : getDayBackgroundColorId());
        }
    }

    protected int getDayBackgroundColorId() {
        return R.color.activity_bg_color;
    }

    protected int getNightBackgroundColorId() {
        return R.color.activity_bg_color_night;
    }

    public boolean isActivityDestroyed() {
        return isPageDestroyed() || isFinishing();
    }

    /** True for a second click within half a second of the last. */
    protected boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    protected void setStatusBarColor(int colorRes) {
        StatusBarUtils.setStatusBarColor(this, colorRes);
    }

    protected void setStatusBarColorRes(int colorRes) {
        setStatusBarColor(colorRes);
    }

    protected void showToast(int textRes) {
        ViewUtils.showToast(this, textRes);
    }
}
