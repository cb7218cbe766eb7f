package com.ss.android.framework.upgrade;

/** The settings screen's update check, told on the main thread. */
public interface UpgradeCallback {
    void onUpdateAvailable(UpgradeInfo info);

    void onNoUpdate();

    /** The server could not be asked or gave no usable answer. */
    void onCheckError();
}
