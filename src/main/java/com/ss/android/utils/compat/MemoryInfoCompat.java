package com.ss.android.utils.compat;

import android.os.Debug;

/**
 * Fields of a process's memory information for the crash report, in kB.
 */
public class MemoryInfoCompat {
    public static int getTotalPrivateClean(Debug.MemoryInfo info) {
        return info.getTotalPrivateClean();
    }

    public static int getTotalSharedClean(Debug.MemoryInfo info) {
        return info.getTotalSharedClean();
    }

    public static int getTotalSwappablePss(Debug.MemoryInfo info) {
        return info.getTotalSwappablePss();
    }
}
