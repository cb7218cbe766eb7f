package com.ss.android.utils.app;

import android.content.Context;

/**
 * What every API request says about the app: its context, channel, aid, version and uuid.
 */
public interface AppConfig {
    Context getContext();

    String getChannel();

    int getAid();

    String getVersionName();

    String getUuid();
}
