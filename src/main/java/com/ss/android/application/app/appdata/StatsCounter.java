/*
 * Mutable per-key record of a count, five time fields, a total and two strings. The key is fixed
 * at construction. reset zeroes the count and the times and sets label and extra to null.
 */
package com.ss.android.application.app.appdata;

public class StatsCounter {
    public final String key;
    public int count;
    public long startTime;
    public long endTime;
    public long lastTime;
    public long minTime;
    public long maxTime;
    public long total;
    public String label;
    public String extra;

    public StatsCounter(String key) {
        this.key = key;
    }

    public void reset() {
        count = 0;
        startTime = 0;
        endTime = 0;
        lastTime = 0;
        minTime = 0;
        maxTime = 0;
        label = null;
        extra = null;
    }
}
