package com.ss.android.framework.analytics;

/**
 * The screen a session is on: its name (the activity's class name) and when it was resumed.
 */
class PageInfo {
    public final String name;
    public final long resumeTime;

    PageInfo(String name, long resumeTime) {
        this.name = name;
        this.resumeTime = resumeTime;
    }
}
