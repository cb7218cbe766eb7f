/*
 * Keeps, for each page key, the listeners that ReadTracker.stop's records are sent to, in one
 * lazily created instance. Registration and lookup hold the instance's lock; dispatch copies the
 * list under the lock and calls the listeners outside it, so a listener may register or unregister
 * from its callback.
 */
package com.ss.android.framework.reading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes each page's reading records to the listeners registered under the page's key.
 */
public class ReadTrackManager {
    private static ReadTrackManager instance;

    private final Map<String, List<ReadTrackListener>> listeners = new HashMap<>();

    public static synchronized ReadTrackManager getInstance() {
        if (instance == null) {
            instance = new ReadTrackManager();
        }
        return instance;
    }

    public synchronized void register(ReadTrackListener listener, String key) {
        if (listener == null || key == null) {
            return;
        }
        List<ReadTrackListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        // A listener already under the key is not added again, so it gets each record once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(ReadTrackListener listener, String key) {
        List<ReadTrackListener> list = key != null ? listeners.get(key) : null;
        if (list != null) {
            list.remove(listener);
            // A key whose last listener leaves is dropped, so the map holds no empty lists.
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    void dispatch(ReadTracker tracker, ReadTracker.Record record) {
        List<ReadTrackListener> copy;
        synchronized (this) {
            List<ReadTrackListener> list = listeners.get(tracker.key);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (ReadTrackListener listener : copy) {
            listener.onReadRecorded(tracker, record);
        }
    }
}
