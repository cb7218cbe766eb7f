package com.ss.android.application.article.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a feed row (feed_item): its content and the divider under it, one above the other.
 */
public class FeedRootGroup extends LinearLayout {

    public FeedRootGroup(Context context) {
        this(context, null);
    }

    public FeedRootGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
