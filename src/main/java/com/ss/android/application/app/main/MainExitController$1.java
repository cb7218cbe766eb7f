package com.ss.android.application.app.main;

import android.os.Process;

class MainExitController$1 implements Runnable {
    final MainExitController controller;

    MainExitController$1(MainExitController mainExitController) {
        this.controller = mainExitController;
    }

    @Override
    public void run() {
        // Caches are cleared and the kill action is broadcast before the process is killed.
        // Nothing runs after killProcess.
        this.controller.clearCaches();
        this.controller.sendKillBroadcast();
        Process.killProcess(Process.myPid());
    }
}
