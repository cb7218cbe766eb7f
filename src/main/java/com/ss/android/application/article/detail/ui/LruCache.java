/*
 * Long-keyed map that holds at most maxSize entries, dropping the least recently accessed one
 * whenever an insert goes over.
 */
package com.ss.android.application.article.detail.ui;

import java.util.LinkedHashMap;
import java.util.Map;

class LruCache<T> extends LinkedHashMap<Long, T> {
    final int maxSize;

    public LruCache(int maxSize, int initialCapacity) {
        // The true flag selects access order, so get moves an entry to the end and the eldest is
        // the least recently used.
        super(initialCapacity, 0.75f, true);
        this.maxSize = maxSize;
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Long, T> entry) {
        // Example with maxSize 2: a third put makes size 3, which is over 2, so the eldest entry
        // is removed.
        return size() > this.maxSize;
    }
}
