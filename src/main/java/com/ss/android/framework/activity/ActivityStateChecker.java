package com.ss.android.framework.activity;

import android.app.Activity;
import android.content.Context;

/**
 * Whether the activity behind a context can still show or close a dialog.
 */
public class ActivityStateChecker {
    public static boolean isAlive(Context context) {
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isViewValid();
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
