package com.ss.android.framework.async;

import com.ss.android.framework.download.DownloadListener;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Told the end of each download made through DownloadHelper: 1 with the saved file's path, 0
 * when it failed. Counts both outcomes and logs each one.
 */
public class DownloadCallback implements DownloadListener<String> {
    private final AtomicInteger saved = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();

    @Override
    public void onResult(int type, String path) {
        if (type == 1) {
            saved.incrementAndGet();
        } else {
            failed.incrementAndGet();
        }
        Logger.debug("DownloadCallback", (type == 1 ? "saved " : "failed ") + path
                + " (" + saved.get() + " saved, " + failed.get() + " failed)");
    }
}
