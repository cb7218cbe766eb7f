/*
 * Styles a label TextView in place from its type and text. It reads the night-mode flag on each
 * call, so a row that is bound again picks up the current theme. A null view is left alone.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Binds a row's small label ("Hot", "Saved", "Ad" ...): an outlined text, red-toned for label
 * type 1 and blue-toned otherwise, in the current theme. An empty label hides the view.
 */
public class LabelHelper {
    private LabelHelper() {
    }

    public static void bindLabel(Context context, TextView view, int labelType, String label) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(label)) {
            ViewUtils.setVisibility(view, View.GONE);
            return;
        }
        boolean night = ThemeManager.getInstance().nightMode;
        // Type 1 picks the label_bg_remen colour pair; any other value, 0 included, falls to the
        // blue pair.
        int textRes = labelType == 1 ? R.color.label_bg_remen : R.color.label_bg_blue;
        int lineRes = labelType == 1 ? R.color.label_bg_remen_line : R.color.label_bg_blue_line;
        GradientDrawable outline = new GradientDrawable();
        // Colour 0 leaves the fill transparent, so only the stroke draws the outline.
        outline.setColor(0);
        outline.setCornerRadius(ViewUtils.dipToPx(context, 2));
        // A half-dip stroke truncates to 0 px on low-density screens, so it is raised to at least
        // 1 px to stay visible.
        outline.setStroke(Math.max(1, (int) ViewUtils.dipToPx(context, 0.5f)),
                ThemeUtils2.getColor(context, lineRes, night));
        view.setBackgroundDrawable(outline);
        view.setTextColor(ThemeUtils2.getColor(context, textRes, night));
        view.setText(label);
        ViewUtils.setVisibility(view, View.VISIBLE);
    }
}
