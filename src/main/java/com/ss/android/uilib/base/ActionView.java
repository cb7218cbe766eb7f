package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An action button of a feed row (icon and count): a TextView that is clickable by default.
 */
public class ActionView extends TextView {
    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }
}
