package com.ss.android.framework.data;

/** Hears DataManager's cache measurements on the main thread. */
public interface DataListener {
    /**
     * @param dbType      which store was measured (DataManager.TYPE_CACHE)
     * @param sizeInByte  its size on disk
     */
    void onCacheSizeLoaded(int dbType, long sizeInByte);
}
