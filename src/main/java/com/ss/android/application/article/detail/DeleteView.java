/*
 * A full-size overlay that inflates its own layout into itself and swallows taps. show() paints
 * the background and message text in the current day or night color before making it visible, and
 * hide() removes it from layout. Colors are read on each show(), so a theme change between calls
 * takes effect the next time it appears.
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
 * Covers the detail page with "this article has been deleted" (layout new_detail_delete).
 */
public class DeleteView extends FrameLayout {
    private TextView textView;

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout's children are attached to this view itself, so the lookup below finds the
        // message text inside the overlay.
        inflate(context, R.layout.new_detail_delete, this);
        textView = (TextView) findViewById(R.id.delete_info);
        // Taps must not reach the page underneath.
        setClickable(true);
    }

    /**
     * Both colors are picked through ThemeUtils2 from the night flag read at this moment, not at
     * construction.
     */
    public void show() {
        boolean night = ThemeManager.getInstance().nightMode;
        setBackgroundResource(ThemeUtils2.getThemedResId(R.color.activity_bg_color, night));
        textView.setTextColor(getResources().getColor(ThemeUtils2.getThemedResId(R.color.ssxinzi3, night)));
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
