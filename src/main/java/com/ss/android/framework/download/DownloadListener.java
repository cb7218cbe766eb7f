package com.ss.android.framework.download;

/**
 * Told how a download ended: a result type and what came with it.
 */
public interface DownloadListener<T> {
    void onResult(int type, T result);
}
