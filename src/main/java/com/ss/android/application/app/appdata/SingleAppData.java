/*
 * Extends AppData with an app key and a target activity class, and offers a static accessor that
 * returns the shared AppData.instance only when it is of this type. createTargetIntent builds an
 * explicit intent from the stored context to that activity.
 */
package com.ss.android.application.app.appdata;

import android.content.Intent;

import com.ss.android.utils.app.AppContext;

public class SingleAppData extends AppData {

    protected final String appKey;


    private Class<?> targetActivity;


    public SingleAppData(AppContext appContextAndroid, String label, String appKey,String splashTheme,Class<?> targetActivity) {
        super(appContextAndroid, label,splashTheme);
        this.appKey = appKey;
        this.targetActivity = targetActivity;
    }

    public static SingleAppData getSingleInstance() {
        if (AppData.instance instanceof SingleAppData) {
            return (SingleAppData) AppData.instance;
        } else {
            throw new IllegalStateException("SingleAppData not init or invalid");
        }

    }


    public Intent createTargetIntent() {
        return new Intent(this.appContextAndroid, this.targetActivity);
    }

}
