package com.ss.android.application.app.splash;

import android.content.DialogInterface;

import com.ss.android.application.app.appdata.AppData;

class NotifyPermissionListener implements DialogInterface.OnClickListener {

    final BaseSplashActivity activity;
    final AppData data;

    NotifyPermissionListener(BaseSplashActivity activity, AppData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Push messages are allowed. The dialog then closes, and AdDialogDismissListener saves the
        // answer and lets the splash go on.
        data.setNotifyEnabled(true);
        dialog.dismiss();
    }
}
