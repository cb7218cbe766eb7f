package com.ss.android.application.app.splash;

import android.widget.CompoundButton;

class WelcomeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final BaseSplashActivity activity;

    WelcomeCheckListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Kept for the next time the welcome dialog is built in this instance.
        activity.remindChecked = isChecked;
    }
}
