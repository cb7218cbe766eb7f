/*
 * Drains the controller's pendingActions queue on its own thread until AppInfo.stopped is set.
 * Each pass takes at most one record while holding the queue's monitor, handles it after releasing
 * the lock, then flushes logs. When records have been handled since the last save, the wait is
 * bounded by pollTimeout so that an idle spell triggers persistActions. With nothing unsaved the
 * wait has no timeout, so only a notify or an interrupt on pendingActions wakes the thread.
 */
package com.ss.android.framework.analytics;

import com.ss.android.utils.kit.Logger;

class ActionReaper extends Thread {
    final AppInfo controller;
    /**
     * True once a record has been handled since the last persistActions call; it selects the timed
     * wait over the untimed one.
     */
    private boolean hasUnsavedRecords;

    public ActionReaper(AppInfo controller) {
        super("ActionReaper");
        this.hasUnsavedRecords = false;
        this.controller = controller;
    }

    public void run() {
        // An unready controller ends the thread at once with only a log line.
        if (controller.isReady()) {
            controller.flushLogs(false, false);
            controller.persistActions();
            while (!AppInfo.stopped) {
                ActionRecord record = null;
                synchronized (controller.pendingActions) {
                    if (AppInfo.stopped)
                        break;  // Avoid race condition

                    if (controller.pendingActions.isEmpty()) {

                        try {
                            if (hasUnsavedRecords)
                                controller.pendingActions.wait(controller.pollTimeout);
                            else
                                controller.pendingActions.wait();
                        } catch (InterruptedException e) {
                        }

                        if (AppInfo.stopped) {
                            break;  // Avoid race condition
                        }

                        // The queue can still be empty after waking, from a timeout, an interrupt
                        // or a spurious wake-up; record then stays null.
                        if (!controller.pendingActions.isEmpty()) {
                            record = controller.pendingActions.poll();
                        }
                    } else {
                        record = controller.pendingActions.poll();
                    }
                }

                // An empty wake-up after handled records persists them once and resets hasUnsavedRecords.
                // Logs are flushed on every pass.
                if (record != null) {
                    // Handling runs outside the synchronized block, so producers adding to
                    // pendingActions are not held up while a record is processed.
                    controller.handleRecord(record);
                    hasUnsavedRecords = true;

                } else if (hasUnsavedRecords) {
                    // Flush logs into disk
                    hasUnsavedRecords = false;
                    controller.persistActions();
                }
                controller.flushLogs(true,false);
            }
            Logger.debug("AppLog", "ActionReadper quit");
        } else {
            Logger.d("AppLog", "can not setup LogReaper");
        }
    }

}
