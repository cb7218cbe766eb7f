package com.ss.android.utils.compat;

import android.app.ActivityManager;

public class SystemMemoryInfoCompat {
    /** The device's total memory in bytes. */
    public static long getTotalMem(ActivityManager.MemoryInfo info) {
        return info.totalMem;
    }
}
