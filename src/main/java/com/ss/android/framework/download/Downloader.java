package com.ss.android.framework.download;

import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to disk.
 */
public class Downloader {
    /**
     * Saves the body of {@code url} as dirPath[/subDir]/fileName and returns whether it worked. A
     * partial or failed download leaves no file behind.
     *
     * @param maxBytes        the largest body accepted; 0 or less for any size
     * @param listener        told the result (1 saved, 0 failed) with the file's path, or null
     * @param tag             names the download in the log, or null
     * @param canceled        stops the copy when it becomes true, or null
     * @param requestHeaders  extra request headers, or null
     * @param responseHeaders receives the response headers, or null
     * @param finalUrl        receives the address the body finally came from, or null
     */
    public static boolean download(int maxBytes, String url, String dirPath, String subDir, String fileName,
                                   DownloadListener<String> listener, String tag, AtomicBoolean canceled,
                                   List<? extends NameValuePair> requestHeaders, HeaderGroup responseHeaders,
                                   String[] finalUrl) {
        File dir = subDir != null ? new File(dirPath, subDir) : new File(dirPath);
        File target = new File(dir, fileName);
        boolean saved = false;
        Request.Builder request = new Request.Builder().url(url);
        if (requestHeaders != null) {
            for (NameValuePair header : requestHeaders) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        try (Response response = NetworkUtils.getHttpClient().newCall(request.build()).execute()) {
            if (responseHeaders != null) {
                for (int i = 0; i < response.headers().size(); i++) {
                    responseHeaders.addHeader(new BasicHeader(response.headers().name(i), response.headers().value(i)));
                }
            }
            if (finalUrl != null && finalUrl.length > 0) {
                finalUrl[0] = response.request().url().toString();
            }
            if (response.isSuccessful() && response.body() != null && (dir.isDirectory() || dir.mkdirs())) {
                saved = copy(response.body().byteStream(), target, maxBytes, canceled);
            }
        } catch (IOException e) {
            Logger.w("Downloader", (tag != null ? tag : url) + ": " + e);
        }
        if (!saved) {
            target.delete();
        }
        if (listener != null) {
            listener.onResult(saved ? 1 : 0, target.getPath());
        }
        return saved;
    }

    private static boolean copy(InputStream in, File target, int maxBytes, AtomicBoolean canceled) throws IOException {
        long total = 0;
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                total += n;
                if ((maxBytes > 0 && total > maxBytes) || (canceled != null && canceled.get())) {
                    return false;
                }
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
