/*
 * Callback interface notified, with no arguments, when a configuration changes.
 */
package com.ss.android.framework.analytics;

public interface StatusListener {
    void onConfigChanged();
}
