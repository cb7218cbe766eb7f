package com.ss.android.application.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ss.android.framework.upgrade.UpgradeInfo;

class MainExitController$3 implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final UpgradeInfo upgradeInfo;
    final MainExitController controller;

    MainExitController$3(MainExitController mainExitController, AlertDialog alertDialog, UpgradeInfo info) {
        this.controller = mainExitController;
        this.dialog = alertDialog;
        this.upgradeInfo = info;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Attached only once the dialog is shown, when the positive button exists. A listener set
        // this way does not dismiss on its own, so $3$1 decides.
        this.dialog.getButton(-1).setOnClickListener(new MainExitController$3$1(this));
    }
}
