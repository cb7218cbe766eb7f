package com.ss.android.application.article.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.theme.ThemeManager;

/**
 * A screen with a title bar: a back button (R.id.back), the title (R.id.title) and a text button
 * on the right (R.id.right_text). onCreate sets getLayoutId() and calls init(). It follows the
 * night mode each time it shows.
 */
public abstract class BaseTitleActivity extends BaseActivity {
    protected View rootView;
    protected View backButton;
    protected TextView titleView;
    protected TextView rightButton;
    protected boolean nightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
        nightMode = ThemeManager.getInstance().nightMode;
        applyNightMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nightMode != ThemeManager.getInstance().nightMode) {
            nightMode = !nightMode;
            applyNightMode();
        }
    }

    protected abstract int getLayoutId();

    /** Finds the title bar's views; subclasses set them up after calling this. */
    protected void init() {
        rootView = findViewById(R.id.root_view);
        backButton = findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (TextView) findViewById(R.id.right_text);
    }

    protected int getDayBackgroundColor() {
        return R.color.activity_bg_color;
    }

    protected int getNightBackgroundColor() {
        return R.color.activity_bg_color_night;
    }

    protected void applyNightMode() {
        if (rootView != null) {
            rootView.setBackgroundResource(nightMode ? getNightBackgroundColor() : getDayBackgroundColor());
        }
    }
}
