/*
 * Runs controller.processLog for one path on its own thread, then clears the controller's
 * processing flag once it returns.
 */
package com.ss.android.framework.analytics;

class LogProcessThread extends Thread {
    final AppInfo controller;
    final String path;
    final boolean retry;

    LogProcessThread(AppInfo controller, String path, boolean retry) {
        this.controller = controller;
        this.path = path;
        this.retry = retry;
    }

    @Override
    public void run() {
        controller.processLog(path, retry);
        controller.processing = false;
    }
}
