package com.ss.android.framework.data;

import android.content.Context;

import com.ss.android.network.api.JsonUtils;

import java.io.File;

/**
 * Measures the app's cache on a low-priority request thread: every file under the internal
 * and the external cache folders (images, web pages). The size goes to DataManager, which
 * tells its listeners. Start it with execute() or DataManager.executeTask.
 */
public class AvatarLoadListener extends JsonUtils {
    private final Context context;
    /** The manager that started it (executeTask); the shared one otherwise. */
    DataManager target;

    public AvatarLoadListener(Context context) {
        super("CacheSizeTask", true);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void run() {
        long startedAt = System.currentTimeMillis();
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        (target != null ? target : DataManager.getInstance()).onCacheSizeMeasured(DataManager.TYPE_CACHE, size, startedAt);
    }

    /** Bytes of a file, or of every file under a folder; 0 for null or a missing path. */
    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
