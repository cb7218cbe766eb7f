package com.ss.android.application.article.feed;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a date section header (list_item_section) and the theme they were last drawn in.
 */
public class SectionHolder {
    public View background;
    public TextView titleText;
    public TextView dayText;
    public View divider;
    public boolean nightMode;
}
