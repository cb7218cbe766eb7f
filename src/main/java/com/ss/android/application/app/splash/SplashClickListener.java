package com.ss.android.application.app.splash;

import android.view.View;

import com.ss.android.application.article.ads.AdManager;

class SplashClickListener implements View.OnClickListener {

    final BaseSplashActivity activity;

    SplashClickListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap on the splash ad opens the main screen and, over it, the ad's target.
        if (!activity.isViewValid()) {
            return;
        }
        activity.launchMain();
        AdManager.getInstance(activity).openSplashAd(activity);
    }
}
