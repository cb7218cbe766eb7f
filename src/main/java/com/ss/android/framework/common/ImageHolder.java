package com.ss.android.framework.common;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The decoded bitmaps of one screen, shared by that screen's image loaders so a picture shown
 * twice is decoded once. Each loader adds its share of entries; the least recently used go
 * first. Loaders call it from the main thread.
 */
public class ImageHolder {
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(1);
    private int capacity;
    private boolean released;

    /** Makes room for {@code count} more bitmaps (a loader's share). */
    public void addCapacity(int count) {
        if (count > 0) {
            capacity += count;
            bitmaps.resize(capacity);
        }
    }

    public Bitmap get(String key) {
        return key != null ? bitmaps.get(key) : null;
    }

    /** Ignored after release. */
    public void put(String key, Bitmap bitmap) {
        if (!released && key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    /** Forgets every bitmap; the holder stays usable. */
    public void clear() {
        bitmaps.evictAll();
    }

    /** Forgets every bitmap and keeps none from now on (the screen is going away). */
    public void release() {
        released = true;
        bitmaps.evictAll();
    }
}
