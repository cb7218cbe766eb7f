package com.ss.android.application.article.feed;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Follows the collapse of a row that leaves the list: at the end the owner hears whether it ran
 * to its end, and the row view gets its own height back, so it can show another cell when the
 * list reuses it.
 */
public class RowRemoveListener extends AnimatorListenerAdapter {
    private final View view;
    private final AnimationEndListener listener;
    private boolean canceled;

    public RowRemoveListener(View view, AnimationEndListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener != null) {
            listener.onAnimationEnd(view, animation, canceled);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
    }
}
