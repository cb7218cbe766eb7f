package com.ss.android.utils.kit.log;

import android.content.Context;

import com.ss.android.utils.kit.Logger;

/**
 * A trace of notable events (push messages and what became of them) in the debug log.
 */
public class EventLogger {
    public static void log(Context context, String event) {
        Logger.d("EventLogger", event);
    }
}
