package com.ss.android.application.article.category;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one tab of the CategoryTabStrip, kept as the tab's tag.
 */
public class CategoryTabHolder {
    public final TextView titleView;
    /** The dot on the tab: shown while the category has news the user has not looked at. */
    public final View contentView;

    CategoryTabHolder(View tab) {
        titleView = (TextView) tab.findViewById(com.ss.android.article.base.R.id.category_text);
        contentView = tab.findViewById(com.ss.android.article.base.R.id.category_dot);
    }
}
