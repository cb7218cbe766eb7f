package com.ss.android.framework.base;

/**
 * A helper of an activity that hears the activity's start, stop and resume, and the moment the
 * activity asks to leave the app.
 */
public interface ActivityLifecycleListener {
    void onStart();

    void onStop();

    void onResume();

    void onExitRequested();
}
