/*
 * Stand-in for the maker's push library (com.ss.android.push), which no registry serves, not the
 * library itself: see PushClient.
 */
package com.ss.android.push;

/**
 * What the push service asks of the app: whether the user allows pushes, and the app identity
 * the push channel registers with.
 */
public interface PushConfig {
    boolean isPushEnabled();

    /** The push channel the app uses (0: the app's own). */
    int getPushType();

    long getAppId();

    String getAppName();

    String getVersionName();

    String getChannel();

    String getPackageName();
}
