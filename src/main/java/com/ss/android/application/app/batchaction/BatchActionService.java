package com.ss.android.application.app.batchaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sends the queued item actions when the app is left (MainExitController starts it) and stops
 * itself once the queue is sent or the send failed; what is left waits for the next send.
 */
public class BatchActionService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        BatchActionHandler.sendPending(this, new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stops a running send after its current request; the queue keeps the rest. */
    public static void cancelAll() {
        BatchActionHandler.cancelSending();
    }
}
