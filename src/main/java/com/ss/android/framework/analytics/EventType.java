package com.ss.android.framework.analytics;

/**
 * What an {@link ActionRecord} in AppInfo's queue asks the reaper thread to do.
 */
enum EventType {
    /** An app event; the payload is the event's JSON. */
    EVENT,
    /** A session began; the payload is a SessionEvent. */
    SESSION_START,
    /** A session ended; the payload is the same SessionEvent, with its end time set. */
    SESSION_END,
    /** Write what is batched to disk and send every stored log now. */
    FLUSH
}
