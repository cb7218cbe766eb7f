/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), not the SDK itself:
 * it keeps what the app hands it in memory, for tests to read, and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** One onEvent call: the event id and a copy of its attributes. */
    public static final class Event {
        public final String eventId;
        public final Map<String, String> attributes;

        Event(String eventId, Map<String, String> attributes) {
            this.eventId = eventId;
            this.attributes = attributes;
        }
    }

    private static final List<Event> events = new ArrayList<Event>();
    private static boolean debugMode;
    private static int resumeCount;
    private static int pauseCount;

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new Event(eventId, map != null ? new HashMap<String, String>(map) : new HashMap<String, String>()));
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<Event>(events));
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }

    public static synchronized int getResumeCount() {
        return resumeCount;
    }

    public static synchronized int getPauseCount() {
        return pauseCount;
    }

    /** Forgets everything recorded. */
    public static synchronized void clear() {
        events.clear();
        debugMode = false;
        resumeCount = 0;
        pauseCount = 0;
    }
}
