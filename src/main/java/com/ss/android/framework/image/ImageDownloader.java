package com.ss.android.framework.image;

import android.content.Context;

import com.ss.android.framework.download.DownloadListener;
import com.ss.android.framework.download.Downloader;
import com.ss.android.network.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads a picture into the image cache, trying its mirrors in turn.
 */
public class ImageDownloader {
    /**
     * Saves the picture as dirPath/name+ext from {@code url}, or else from the first mirror that
     * answers. Fails at once without a network (when a context is given).
     *
     * @param maxBytes the largest body accepted; 0 or less for any size
     * @param mirrors  further addresses of the same picture, or null
     * @param tag      names the download in the log, or null
     * @param canceled stops the copy when it becomes true, or null
     * @param listener told the result of each try (1 saved, 0 failed) with the file's path, or null
     */
    public static boolean download(Context context, int maxBytes, String url, List<ImageUrl> mirrors, String dirPath,
                                   String name, String ext, String tag, AtomicBoolean canceled,
                                   DownloadListener<String> listener) {
        if (dirPath == null || name == null || (context != null && !NetworkUtils.isNetworkAvailable(context))) {
            return false;
        }
        String fileName = ext != null ? name + ext : name;
        if (url != null && !url.isEmpty()
                && Downloader.download(maxBytes, url, dirPath, null, fileName, listener, tag, canceled, null, null, null)) {
            return true;
        }
        if (mirrors != null) {
            for (ImageUrl mirror : mirrors) {
                if (canceled != null && canceled.get()) {
                    return false;
                }
                if (mirror != null && mirror.url != null && !mirror.url.isEmpty() && !mirror.url.equals(url)
                        && Downloader.download(maxBytes, mirror.url, dirPath, null, fileName, listener, tag,
                        canceled, null, null, null)) {
                    return true;
                }
            }
        }
        return false;
    }
}
