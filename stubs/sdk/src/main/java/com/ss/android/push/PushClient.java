/*
 * Stand-in for the maker's push library (com.ss.android.push), which no registry serves, not the
 * library itself: there is no push channel. The app registers its configuration and its message
 * receiver as it would with the library; a message handed to deliver() reaches that receiver the
 * way one from the channel would, on the main thread, while the configuration allows pushes.
 */
package com.ss.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PushClient {
    /** What the app does with a push message: its JSON text. */
    public interface MessageReceiver {
        void onMessage(Context context, String message);
    }

    private static Context context;
    private static PushConfig config;
    private static MessageReceiver receiver;

    private PushClient() {
    }

    /** The app starts listening for its pushes (once per process; a later call replaces it). */
    public static synchronized void register(Context appContext, PushConfig pushConfig, MessageReceiver messageReceiver) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        config = pushConfig;
        receiver = messageReceiver;
    }

    /** The configuration the app registered, or null. */
    public static synchronized PushConfig getConfig() {
        return config;
    }

    /**
     * A message arrives on the push channel. It is handed to the app's receiver on the main thread
     * unless no app registered or the app's configuration turns pushes off; returns whether it was.
     */
    public static boolean deliver(final String message) {
        final Context target;
        final MessageReceiver to;
        synchronized (PushClient.class) {
            if (receiver == null || !config.isPushEnabled()) {
                return false;
            }
            target = context;
            to = receiver;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                to.onMessage(target, message);
            }
        });
        return true;
    }
}
