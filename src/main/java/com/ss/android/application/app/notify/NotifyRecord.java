/*
 * Pairs a notification id with its receive time in milliseconds, for pruning and saving.
 */
package com.ss.android.application.app.notify;

class NotifyRecord {
    public int notifyId;
    public long receiveTime;

    public NotifyRecord(final int notifyId, final long receiveTime) {
        this.notifyId = notifyId;
        this.receiveTime = receiveTime;
    }
}
