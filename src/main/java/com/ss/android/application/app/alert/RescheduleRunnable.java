/*
 * Replays the pending alert's openUrl through AlertManager.handleSchemaUrl, and does nothing while
 * no pending alert is stored.
 */
package com.ss.android.application.app.alert;

class RescheduleRunnable implements Runnable {
    final AlertManager manager;

    RescheduleRunnable(AlertManager manager1) {
        manager = manager1;
    }

    @Override
    public void run() {
        if (manager.pendingAlert != null) {
            manager.handleSchemaUrl(manager.pendingAlert.openUrl);
        }
    }
}
