/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer, the old static API), not the SDK
 * itself: it keeps the key, the tracking calls and the events the app hands it in memory, for
 * tests to read, and sends nothing anywhere.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** One trackEvent call: the event name and a copy of its values. */
    public static final class Event {
        public final String eventName;
        public final Map<String, Object> eventValues;

        Event(String eventName, Map<String, Object> eventValues) {
            this.eventName = eventName;
            this.eventValues = eventValues;
        }
    }

    private static final List<Event> events = new ArrayList<Event>();
    private static String appsFlyerKey;
    private static int trackingCount;
    private static int resumedActivities;

    public static synchronized void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    /** The install/launch report. */
    public static synchronized void sendTracking(Context context) {
        trackingCount++;
    }

    public static synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues != null ? new HashMap<String, Object>(eventValues)
                : new HashMap<String, Object>()));
    }

    public static synchronized void onActivityResume(Activity activity) {
        resumedActivities++;
    }

    public static synchronized void onActivityPause(Activity activity) {
        resumedActivities--;
    }

    public static synchronized String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public static synchronized int getTrackingCount() {
        return trackingCount;
    }

    /** Resumes minus pauses seen so far. */
    public static synchronized int getResumedActivities() {
        return resumedActivities;
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<Event>(events));
    }

    /** Forgets everything recorded. */
    public static synchronized void clear() {
        events.clear();
        appsFlyerKey = null;
        trackingCount = 0;
        resumedActivities = 0;
    }
}
