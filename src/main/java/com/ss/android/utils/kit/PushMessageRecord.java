package com.ss.android.utils.kit;

/**
 * One push message as it was received: its id and the time it arrived, so that a repeat of the
 * same id can be told from a fresh one.
 */
public class PushMessageRecord {
    public final long messageId;
    public final long receiveTime;

    public PushMessageRecord(long messageId, long receiveTime) {
        this.messageId = messageId;
        this.receiveTime = receiveTime;
    }
}
