package com.ss.android.application.article.feed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The handler an ArticleQueryTask answers to: message 10 is a finished load, 11 a failed one,
 * each with the request as obj. It hands them to the list on the main thread; a list that is
 * gone gets nothing.
 */
public class FeedLoadCallback extends Handler {
    private final WeakReference<FeedActionListener> listenerRef;

    public FeedLoadCallback(FeedActionListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        FeedActionListener listener = listenerRef.get();
        if (listener == null || !(msg.obj instanceof FeedLoadRequest)) {
            return;
        }
        FeedLoadRequest request = (FeedLoadRequest) msg.obj;
        switch (msg.what) {
            case 10:
                listener.onFeedLoaded(true, request);
                break;
            case 11:
                listener.onFeedLoaded(false, request);
                break;
            default:
                break;
        }
    }
}
