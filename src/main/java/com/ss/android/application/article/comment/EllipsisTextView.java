/*
 * Tracks whether the text is cut off after each draw and tells an EllipsisListener only when that
 * state flips, using the layout's ellipsis count or, for other layouts, the line count compared
 * with the limit stored by setMaxLines.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Detection and callback of text ellipsize
 *
 */
public class EllipsisTextView extends TextView {

    /**
     * Last reported state; it starts false, so no callback fires while the text fits.
     */
    private boolean ellipsized;
    private EllipsisListener ellipsisListener;
    private int maxLines;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        final Layout layout = getLayout();
        if (layout != null) {
            final int lines = layout.getLineCount();
            if (lines > 0) {
                boolean isEllipsized;
                // A StaticLayout reports ellipsis on its last line. Other layouts compare line
                // count with maxLines, which is 0 (no limit) unless setMaxLines was called.
                if (layout instanceof StaticLayout) {
                    isEllipsized = layout.getEllipsisCount(lines - 1) > 0;
                } else {
                    isEllipsized = maxLines > 0 && lines > maxLines;
                }
                // Reporting only on a change keeps repeated draws from sending the same state
                // again.
                if (isEllipsized != ellipsized) {
                    ellipsized = isEllipsized;
                    if (ellipsisListener != null) {
                        ellipsisListener.onEllipsisChanged(this, ellipsized);
                    }
                }
            }
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Stored because the non-StaticLayout check compares the line count with this value.
        maxLines = maxlines;
    }

    public void setEllipsisListener(EllipsisListener listener) {
        ellipsisListener = listener;
    }


}
