package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that honours a threshold of 0: with it, the drop-down (search history)
 * filters and shows while the box is still empty. The platform raises thresholds below 1 to 1.
 */
public class SSAutoCompleteTextView extends AutoCompleteTextView {
    // No initializer: the super constructor may already have set it.
    private boolean zeroThreshold;

    public SSAutoCompleteTextView(Context context) {
        super(context);
    }

    public SSAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setThreshold(int threshold) {
        super.setThreshold(threshold);
        zeroThreshold = threshold <= 0;
    }

    @Override
    public boolean enoughToFilter() {
        return zeroThreshold || super.enoughToFilter();
    }
}
