package com.ss.android.application.app.alert;

/**
 * The posted queue check: fires the head alert when it is due, or schedules the next check.
 */
class ShowNextRunnable implements Runnable {
    final AlertManager manager;

    ShowNextRunnable(AlertManager manager1) {
        manager = manager1;
    }

    @Override
    public void run() {
        manager.checkPendingAlert();
    }
}
