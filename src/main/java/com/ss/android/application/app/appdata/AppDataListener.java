package com.ss.android.application.app.appdata;

/**
 * Told when new settings from the server have been applied.
 */
public interface AppDataListener {
    void onSettingsLoaded();
}
