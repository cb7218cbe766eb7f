/*
 * Posts the helper's last known location, as a form with its fix time in seconds, to the location
 * update address, then reports the outcome through helper.onUploadResult with the attempt time the
 * task was built with. A missing fix, a non-success reply and any exception each end as a failure
 * with a short reason.
 */
package com.ss.android.framework.location;

import android.location.Location;

import com.ss.android.framework.network.ApiUrls;
import com.ss.android.network.json.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One location upload, run off the main thread: posts the last known fix to the server and
 * hands the outcome back to the helper, which reports it on the main looper.
 */
public class LocationUploadTask implements Runnable {
    private static final String TAG = "LocationUploadTask";

    private final LocationUploadHelper helper;
    private final long attemptTime;

    public LocationUploadTask(LocationUploadHelper helper, long attemptTime) {
        this.helper = helper;
        this.attemptTime = attemptTime;
    }

    @Override
    public void run() {
        Location location = helper.uploadPolicy.getLastLocation();
        // Without a fix nothing is posted.
        if (location == null) {
            helper.onUploadResult(false, attemptTime, "no location");
            return;
        }
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("latitude", String.valueOf(location.getLatitude())));
        form.add(new BasicNameValuePair("longitude", String.valueOf(location.getLongitude())));
        form.add(new BasicNameValuePair("accuracy", String.valueOf(location.getAccuracy())));
        form.add(new BasicNameValuePair("provider", String.valueOf(location.getProvider())));
        // Seconds, as the feed requests send loc_time.
        form.add(new BasicNameValuePair("loc_time", String.valueOf(location.getTime() / 1000L)));
        try {
            // The common query parameters are added to the address before posting; a reply body
            // that is not JSON makes the JSONObject constructor throw, which the catch below
            // reports.
            String body = NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(ApiUrls.locationUpdateUrl), form);
            JSONObject json = new JSONObject(body);
            if (JsonUtils.isApiSuccess(json)) {
                helper.onUploadResult(true, attemptTime, "success");
            } else {
                // A non-success reply is reported with data.description, or "error" when data or
                // its description is missing.
                JSONObject data = json.optJSONObject("data");
                helper.onUploadResult(false, attemptTime,
                        data != null ? data.optString("description", "error") : "error");
            }
        } catch (Exception e) {
            // A null exception message is reported as the string "null".
            Logger.w(TAG, "upload failed: " + e);
            helper.onUploadResult(false, attemptTime, String.valueOf(e.getMessage()));
        }
    }
}
