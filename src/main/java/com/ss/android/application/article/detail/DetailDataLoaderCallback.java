/*
 * Downloads a page in the background and hands the response back: load builds request headers from
 * the activity's referer and user agent and calls DownloadUtils.download, then onLoaded passes the
 * url, id and response to onPageDownloaded.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.app.appdata.DownloadUtils;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.network.NetworkResponse;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class DetailDataLoaderCallback implements LoaderCallback<String, Long, Void, Void, NetworkResponse> {

    final DetailActivity activity;

    DetailDataLoaderCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public NetworkResponse load(String url, Long id, Void param) {
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("Accept-Encoding", "gzip"));
        // Referer and User-Agent are each added only when the activity's value is non-empty, so a
        // blank value sends no header rather than an empty one.
        if (!StringUtils.isEmpty(activity.referer)) {
            headers.add(new BasicHeader("Referer", activity.referer));
        }
        if (!StringUtils.isEmpty(activity.userAgent)) {
            headers.add(new BasicHeader("User-Agent", activity.userAgent));
        }
        return DownloadUtils.download(url, 512000, headers);
    }

    @Override
    public void onLoaded(String url, Long id, Void param, Void progress, NetworkResponse result) {
        activity.onPageDownloaded(url, id, result);
    }
}
