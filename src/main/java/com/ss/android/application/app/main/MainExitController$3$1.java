package com.ss.android.application.app.main;

import android.view.View;

import com.ss.android.framework.upgrade.UpgradeManager;

class MainExitController$3$1 implements View.OnClickListener {
    final MainExitController$3 showListener;

    MainExitController$3$1(MainExitController$3 showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        UpgradeManager.getInstance().startUpgrade(this.showListener.controller.activity, this.showListener.upgradeInfo);
        // The dialog stays open for forced upgrades or while exiting. Only an optional upgrade
        // outside exit dismisses it after starting.
        if (!this.showListener.upgradeInfo.forceUpgrade && !this.showListener.controller.exiting) {
            this.showListener.dialog.dismiss();
        }
    }
}
