package com.ss.android.application.app.splash;

import android.content.DialogInterface;

import com.ss.android.application.app.appdata.AppData;

class NotifyDenyListener implements DialogInterface.OnClickListener {

    final BaseSplashActivity activity;
    final AppData data;

    NotifyDenyListener(BaseSplashActivity activity, AppData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Push messages are refused. The question still counts as answered: the dismiss listener
        // saves that and the splash goes on.
        data.setNotifyEnabled(false);
        dialog.dismiss();
    }
}
