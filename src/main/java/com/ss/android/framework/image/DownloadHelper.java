package com.ss.android.framework.image;

import android.content.Context;

import com.ss.android.framework.async.DownloadCallback;
import com.ss.android.framework.download.Downloader;
import com.ss.android.network.utils.NetworkUtils;

import org.apache.http.NameValuePair;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Saves a URL into the image cache with {@link Downloader}; fails at once without a network.
 */
public class DownloadHelper {
    /**
     * Saves {@code url} as dirPath[/subDir]/fileName and returns whether it worked.
     *
     * @param maxBytes the largest body accepted; 0 or less for any size
     * @param headers  extra request headers, or null
     * @param tag      names the download in the log, or null
     * @param canceled stops the copy when it becomes true, or null
     * @param callback told the result, or null
     */
    public static boolean download(Context context, int maxBytes, String url, List<? extends NameValuePair> headers,
                                   String dirPath, String subDir, String fileName, String tag,
                                   AtomicBoolean canceled, DownloadCallback callback) {
        if (url == null || url.isEmpty() || fileName == null) {
            return false;
        }
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(0, url);
            }
            return false;
        }
        return Downloader.download(maxBytes, url, dirPath, subDir, fileName, callback, tag, canceled, headers,
                null, null);
    }
}
