package com.ss.android.framework.analytics;

import java.util.UUID;

/**
 * One foreground session: a random id, its start, and the time of the last pause (0 while a page
 * is resumed).
 */
class SessionInfo {
    public final String id;
    public final long startTime;
    public long pauseTime;

    SessionInfo(long startTime) {
        this.id = UUID.randomUUID().toString();
        this.startTime = startTime;
    }
}
