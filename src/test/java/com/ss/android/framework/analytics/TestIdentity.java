/*
 * Gives AppInfo.init a fixed app identity for the analytics tests, implementing both AppContext
 * and AppConfig so one class can be passed for each. Its channel "test" is the value
 * AnalyticsFacadeTest expects in an event's common Channel field. Its API version 217 matches the
 * /api/217/ prefix of the paths those tests use.
 */
package com.ss.android.framework.analytics;

import android.content.Context;

import com.ss.android.utils.app.AppConfig;
import com.ss.android.utils.app.AppContext;

/**
 * The app identity AppInfo is started with in the analytics tests.
 */
public class TestIdentity implements AppContext, AppConfig {
    private final Context context;

    /**
     * The context is kept only to be returned by getContext.
     */
    public TestIdentity(Context context) {
        this.context = context;
    }

    @Override
    public String getAppKey() {
        return "test-app-key";
    }

    @Override
    public String getAppId() {
        // The same number appears as a string here and as an int in getAid.
        return "1113";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getManifestVersion() {
        return 100;
    }

    @Override
    public int getApiVersion() {
        return 217;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getChannel() {
        return "test";
    }

    @Override
    public int getAid() {
        return 1113;
    }

    @Override
    public String getVersionName() {
        return "1.0";
    }

    @Override
    public String getUuid() {
        return null;
    }
}
