package com.ss.android.utils.kit.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps keys to values that stay reachable only while something else holds them, so one key
 * keeps handing out the same object without pinning it in memory.
 */
public class KeyValueCache<K, V> {
    private final Map<K, WeakReference<V>> map = new HashMap<K, WeakReference<V>>();

    public synchronized V get(K key) {
        WeakReference<V> ref = map.get(key);
        V value = ref != null ? ref.get() : null;
        if (ref != null && value == null) {
            map.remove(key);
        }
        return value;
    }

    public synchronized void put(K key, V value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, new WeakReference<V>(value));
        }
    }
}
