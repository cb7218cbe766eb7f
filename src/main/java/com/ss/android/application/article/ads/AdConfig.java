/*
 * Holds ad timing intervals in milliseconds, a show mode and the list of promoted apps.
 */
package com.ss.android.application.article.ads;

import java.util.ArrayList;

public class AdConfig {
    public long intervalMs;
    public long splashIntervalMs;
    public long leaveIntervalMs;
    public int showMode = 0;
    public ArrayList<AdAppInfo> appList = new ArrayList<>();
}
