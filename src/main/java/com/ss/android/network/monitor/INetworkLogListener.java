package com.ss.android.network.monitor;

import android.content.Context;

/**
 * Told about each request NetworkUtils makes: its endpoint kind, outcome, address, latency in
 * milliseconds, failure and body.
 */
public interface INetworkLogListener {
    void onNetworkLog(Context context, String endpoint, boolean success, String url, long latency,
                      Throwable error, String response);
}
