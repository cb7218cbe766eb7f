package com.ss.android.utils.kit.collection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners held weakly, in the order they were added, so that a registered activity or view can
 * still be collected. Iteration runs over a snapshot of the live entries, so a listener may
 * remove itself while it is being called.
 */
public class ListenerList<T> implements Iterable<T> {
    private final List<WeakReference<T>> items = new ArrayList<WeakReference<T>>();

    public synchronized void add(T listener) {
        if (listener == null || indexOf(listener) >= 0) {
            return;
        }
        items.add(new WeakReference<T>(listener));
    }

    public synchronized void remove(T listener) {
        int index = indexOf(listener);
        if (index >= 0) {
            items.remove(index);
        }
    }

    public synchronized boolean isEmpty() {
        return snapshot().isEmpty();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return snapshot().iterator();
    }

    private int indexOf(T listener) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }

    private List<T> snapshot() {
        List<T> live = new ArrayList<T>();
        for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext(); ) {
            T item = it.next().get();
            if (item == null) {
                it.remove();
            } else {
                live.add(item);
            }
        }
        return live;
    }
}
