/*
 * Shows the indicator and starts an endless spin as soon as it is built; release stops the spin,
 * hides the view and drops it, so later calls do nothing.
 */
package com.ss.android.uilib.loading;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spins a list's loading indicator until the list lets go of it.
 */
public class LoadingHelper {
    private View loadingView;

    public LoadingHelper(View loadingView) {
        this.loadingView = loadingView;
        // One full turn about the view's own centre every 800 ms, at constant speed.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(spin);
    }

    /** Stops and hides the indicator. */
    public void release() {
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            loadingView = null;
        }
    }
}
