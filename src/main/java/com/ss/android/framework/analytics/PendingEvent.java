package com.ss.android.framework.analytics;

import android.content.Context;

import org.json.JSONObject;

/**
 * An event AnalyticsFacade holds back until the app key and the device id are known.
 */
class PendingEvent {
    public final Context context;
    public final String platform;
    public final String eventName;
    public final JSONObject details;

    PendingEvent(Context context, String platform, String eventName, JSONObject details) {
        this.context = context;
        this.platform = platform;
        this.eventName = eventName;
        this.details = details;
    }
}
