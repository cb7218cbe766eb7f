/*
 * Keeps the device's current connection type in a field that is refreshed at construction, again
 * on start, and on each connectivity broadcast while the receiver is registered. The started flag
 * makes repeated start or stop calls harmless: nothing is registered twice, and nothing is
 * unregistered that was never registered.
 */
package com.ss.android.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ss.android.network.connectivity.NetworkType;
import com.ss.android.network.utils.NetworkUtils;

/**
 * Follows the device's connectivity while started: a screen starts it when it shows and stops
 * it when it hides, and reads the current state without asking the system each time.
 */
public class NetworkMonitor {
    private final Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };
    private boolean started;
    /**
     * Volatile so a reader on another thread sees the receiver's latest write; it is never null,
     * because getNetworkType returns NONE when there is no connection.
     */
    private volatile NetworkType networkType;

    public NetworkMonitor(Context context) {
        // Holding the application context means a started monitor does not pin the screen that
        // created it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Gives getNetworkType a value before start is ever called.
        update();
    }

    public void start() {
        if (!started) {
            started = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Reads the state again at start, so a change that happened while stopped is picked up
            // at once.
            update();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(receiver);
        }
    }

    public void onResume() {
        start();
    }

    public void onDestroy() {
        stop();
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public boolean isAvailable() {
        return networkType != NetworkType.NONE;
    }

    void update() {
        networkType = NetworkUtils.getNetworkType(context);
    }
}
