package com.ss.android.framework.lifecycle;

/**
 * An object that follows its screen's lifecycle (a list adapter, a loader): the screen passes on
 * its onResume, onPause, onStop and onDestroy.
 */
public interface LifecycleListener {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
