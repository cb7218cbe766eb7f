package com.ss.android.application.app.splash;

import android.widget.CompoundButton;

class FullScreenCheckListener implements CompoundButton.OnCheckedChangeListener {

    final BaseSplashActivity activity;

    FullScreenCheckListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The full-screen dialog's check box keeps the same state as the small dialog's.
        activity.remindChecked = isChecked;
    }
}
