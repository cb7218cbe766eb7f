package com.ss.android.application.app.appdata;

import com.ss.android.network.NetworkResponse;
import com.ss.android.network.utils.NetworkUtils;

import org.apache.http.Header;

import java.util.List;

public class DownloadUtils {
    /** The whole response for {@code url}, whatever its status; null when it cannot be reached. */
    public static NetworkResponse download(String url, int maxBytes, List<Header> headers) {
        return NetworkUtils.download(url, maxBytes, headers);
    }
}
