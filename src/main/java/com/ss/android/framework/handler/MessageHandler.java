package com.ss.android.framework.handler;

import android.os.Message;

/**
 * Receives the messages of a {@link WeakHandler}.
 */
public interface MessageHandler {
    void handleMsg(Message msg);
}
