package com.ss.android.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its {@link MessageHandler} weakly, so a pending message does not keep an
 * activity or fragment alive; messages that arrive after it is gone are dropped.
 */
public class WeakHandler extends Handler {
    private final WeakReference<MessageHandler> target;

    public WeakHandler(MessageHandler handler) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), handler);
    }

    public WeakHandler(Looper looper, MessageHandler handler) {
        super(looper);
        target = new WeakReference<MessageHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandler handler = target.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
