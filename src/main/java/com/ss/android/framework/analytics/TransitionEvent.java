/*
 * Event for a move from one page to another, with a timestamp and a resumed flag.
 */
package com.ss.android.framework.analytics;

class TransitionEvent extends BaseEvent {
    public PageInfo fromPage;
    public PageInfo toPage;
    public boolean resumed;
    public long timestamp;
}
