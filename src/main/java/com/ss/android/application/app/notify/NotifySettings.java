/*
 * Supplies the push library's PushConfig with this app's values through a lazily created
 * singleton. Push enablement and the package name come from AppData, and the app id, name, version
 * and channel come from AppInfo. The push type is fixed at 0, and each getter reads its source on
 * every call without caching anything here.
 */
package com.ss.android.application.app.notify;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.push.PushConfig;

public class NotifySettings implements PushConfig {

    private static NotifySettings instance;

    private NotifySettings() {
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized NotifySettings getInstance() {
        if (instance == null) {
            instance = new NotifySettings();
        }
        return instance;
    }

    @Override
    public boolean isPushEnabled() {
        return AppData.getInstance().isNotifyEnabled();
    }

    @Override
    public int getPushType() {
        return 0;
    }

    @Override
    public long getAppId() {
        return AppInfo.getAppId();
    }

    @Override
    public String getAppName() {
        return AppInfo.getAppName();
    }

    @Override
    public String getVersionName() {
        return AppInfo.getVersionName();
    }

    @Override
    public String getChannel() {
        return AppInfo.getChannel();
    }

    @Override
    public String getPackageName() {
        return AppData.getInstance().getPackageName();
    }
}
