/*
 * Event that pairs session and page info with a stopped flag; the flag is volatile so other
 * threads see changes to it.
 */
package com.ss.android.framework.analytics;

class SessionEvent extends BaseEvent {
    public SessionInfo sessionInfo;
    public PageInfo pageInfo;
    public volatile boolean stopped = false;
}
