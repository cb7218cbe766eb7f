package com.ss.android.application.app.main;

import com.ss.android.framework.upgrade.UpgradeCheckListener;
import com.ss.android.framework.upgrade.UpgradeInfo;

class MainExitController$2 implements UpgradeCheckListener {
    final MainExitController controller;

    MainExitController$2(MainExitController mainExitController) {
        this.controller = mainExitController;
    }

    @Override
    public void onNoUpgrade() {
    }

    @Override
    public void onUpgradeFound(UpgradeInfo info, boolean flag) {
        // Only a found upgrade opens the dialog, and the flag is ignored. No upgrade means nothing
        // happens.
        this.controller.showUpgradeDialog(info);
    }
}
