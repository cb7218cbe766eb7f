/*
 * AsyncTask that fills a map with app info parameters from AppInfo and passes it to
 * AppInfoUtils.applyParams with the app context. The work runs off the main thread, and the task
 * returns nothing.
 */
package com.ss.android.application.app.appdata;

import android.os.AsyncTask;

import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.utils.app.AppInfoUtils;

import java.util.HashMap;

class DeviceInfoTask extends AsyncTask<Void, Void, Void> {
    final AppData owner;

    DeviceInfoTask(AppData owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HashMap<String, String> params2 = new HashMap<String, String>();
        AppInfo.fillParams(params2);
        AppInfoUtils.applyParams(owner.appContextAndroid, params2);
        return null;
    }
}
