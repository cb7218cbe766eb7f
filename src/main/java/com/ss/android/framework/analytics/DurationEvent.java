/*
 * Analytics event that holds one public duration value and has no logic.
 */
package com.ss.android.framework.analytics;

class DurationEvent extends BaseEvent {
    public long duration;
}
