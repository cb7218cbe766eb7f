/*
 * Callback that SettingsController runs after the cache clear finishes and its toast is shown.
 */
package com.ss.android.application.app.mine;

public interface CacheClearedListener {
    void onCacheCleared();
}
