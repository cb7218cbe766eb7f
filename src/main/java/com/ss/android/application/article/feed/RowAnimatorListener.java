package com.ss.android.application.article.feed;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Gives a row the height the animator is at, so the row shrinks step by step.
 */
public class RowAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;

    public RowAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || !(value instanceof Integer)) {
            return;
        }
        params.height = (Integer) value;
        view.setLayoutParams(params);
    }
}
