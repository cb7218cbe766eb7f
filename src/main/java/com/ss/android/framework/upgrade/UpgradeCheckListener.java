package com.ss.android.framework.upgrade;

/**
 * The main screen's upgrade check: told on the main thread whether the server has a newer
 * version. A failed check is told as no upgrade.
 */
public interface UpgradeCheckListener {
    void onNoUpgrade();

    /**
     * @param firstTime true the first time a check finds this version, false when it was found
     *                  (and could have been offered) before
     */
    void onUpgradeFound(UpgradeInfo info, boolean firstTime);
}
