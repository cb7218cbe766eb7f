/*
 * register first removes any entry for the same activity, so registering again moves it to the
 * newest end and never duplicates it. unregister also drops entries whose activities were already
 * collected. Both run synchronized on the class.
 */
package com.ss.android.utils.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's live activities, oldest first, held weakly.
 */
public class ActivityTracker {
    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static synchronized void register(Activity activity) {
        unregister(activity);
        activities.add(new WeakReference<Activity>(activity));
    }

    public static synchronized void unregister(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity item = it.next().get();
            // Matching is by identity, not equals.
            if (item == null || item == activity) {
                it.remove();
            }
        }
    }
}
