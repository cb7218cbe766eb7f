/*
 * Marks the splash activity ready each time the GIF completes a loop, whatever the loop number.
 */
package com.ss.android.application.app.splash;

import pl.droidsonroids.gif.AnimationListener;

class GifLoopListener implements AnimationListener {

    final BaseSplashActivity activity;

    GifLoopListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        activity.markReady();
    }
}
