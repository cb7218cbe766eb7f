package com.ss.android.framework.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.utils.kit.collection.ListenerList;

/**
 * The cache figures of the settings screen: the cache's size as the last measurement
 * (AvatarLoadListener) found it, and when the user last cleared it. A size measured before the
 * last clear no longer counts: hasCacheData() is false until a newer measurement arrives.
 * Listeners are told on the main thread.
 */
public class DataManager {
    /** The dbType of a measurement of the cache folders. */
    public static final int TYPE_CACHE = 0;

    private static final String PREFS = "ss_data";
    private static final String KEY_LAST_CLEAR = "last_clear_time";

    private static DataManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ListenerList<DataListener> listeners = new ListenerList<DataListener>();
    private boolean measuring;
    private boolean cacheSizeReady;
    private long cacheSize = -1L;
    private long measuredAt;

    DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** Held weakly. The first listener starts a measurement when there is none yet. */
    public void registerListener(DataListener listener) {
        listeners.add(listener);
        if (!cacheSizeReady && !measuring) {
            executeTask(new AvatarLoadListener(context()));
        }
    }

    public void unregisterListener(DataListener listener) {
        listeners.remove(listener);
    }

    /** Starts a measurement; its size reaches the listeners. */
    public void executeTask(AvatarLoadListener task) {
        if (task != null) {
            measuring = true;
            task.target = this;
            task.execute();
        }
    }

    public boolean isCacheSizeReady() {
        return cacheSizeReady;
    }

    /** Bytes, or -1 before the first measurement. */
    public long getCacheSize() {
        return cacheSize;
    }

    /** False when the cache was cleared after the size was measured. */
    public boolean hasCacheData() {
        return !cacheSizeReady || getLastClearTime() <= measuredAt;
    }

    public void setLastClearTime(long time) {
        prefs().edit().putLong(KEY_LAST_CLEAR, time).apply();
    }

    public long getLastClearTime() {
        return prefs().getLong(KEY_LAST_CLEAR, 0L);
    }

    /** From the measuring thread: kept and told on the main thread. */
    void onCacheSizeMeasured(final int type, final long size, final long startedAt) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                measuring = false;
                cacheSize = size;
                measuredAt = startedAt;
                cacheSizeReady = true;
                for (DataListener listener : listeners) {
                    listener.onCacheSizeLoaded(type, size);
                }
            }
        });
    }

    private static Context context() {
        Context context = (Context) AppData.getInstance().getAppContext();
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
