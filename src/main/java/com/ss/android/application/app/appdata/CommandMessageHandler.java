/*
 * Adapter that routes handler messages to AppData.handleCommandMessage and swallows any Exception
 * it throws, so one bad message doesn't escape the handler.
 */
package com.ss.android.application.app.appdata;

import android.os.Message;

import com.ss.android.framework.handler.MessageHandler;

class CommandMessageHandler implements MessageHandler {
    final AppData owner;

    CommandMessageHandler(AppData owner) {
        this.owner = owner;
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            owner.handleCommandMessage(msg);
        } catch (Exception ex) {
            // ignore
        }
    }
}
