package com.ss.android.framework.async.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ss.android.utils.kit.Logger;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A small request queue: loads run on up to {@code threadCount} background threads, and each
 * result is delivered to the callback on the main thread. At most {@code maxPending} requests
 * wait; past that the oldest waiting one is dropped. A request whose key equals a waiting one's
 * replaces it. Pausing lets running loads finish but starts no new ones until resume.
 */
public class AsyncLoader<K, P, A, G, R> {
    private static final String TAG = "AsyncLoader";
    private static final int DEFAULT_MAX_PENDING = 16;
    private static final int DEFAULT_THREADS = 1;

    private final class Request {
        final K key;
        final P param;
        final A arg;
        final G extra;

        Request(K key, P param, A arg, G extra) {
            this.key = key;
            this.param = param;
            this.arg = arg;
            this.extra = extra;
        }
    }

    private final LoaderCallback<K, P, A, G, R> callback;
    private final int maxPending;
    private final int threadCount;
    private final boolean newestFirst;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private final LinkedList<Request> pending = new LinkedList<>(); // guarded by lock
    private int runningThreads; // guarded by lock
    private boolean paused; // guarded by lock
    private boolean destroyed; // guarded by lock
    /** Raised by stop and destroy; results of loads taken before it changed are dropped. */
    private volatile int generation;

    public AsyncLoader(LoaderCallback<K, P, A, G, R> callback) {
        this(DEFAULT_MAX_PENDING, DEFAULT_THREADS, callback, false);
    }

    public AsyncLoader(int maxPending, int threadCount, LoaderCallback<K, P, A, G, R> callback) {
        this(maxPending, threadCount, callback, false);
    }

    /**
     * @param newestFirst true serves the latest request first (useful for images scrolled into
     *                    view); false serves requests in the order they came
     */
    public AsyncLoader(int maxPending, int threadCount, LoaderCallback<K, P, A, G, R> callback,
                       boolean newestFirst) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        this.callback = callback;
        this.maxPending = Math.max(1, maxPending);
        this.threadCount = Math.max(1, threadCount);
        this.newestFirst = newestFirst;
    }

    /** Queues a load; ignored after destroy. */
    public void load(K key, P param, A arg, G extra) {
        synchronized (lock) {
            if (destroyed) {
                return;
            }
            for (Iterator<Request> it = pending.iterator(); it.hasNext(); ) {
                Request r = it.next();
                if (r.key == null ? key == null : r.key.equals(key)) {
                    it.remove();
                }
            }
            Request request = new Request(key, param, arg, extra);
            if (newestFirst) {
                pending.addFirst(request);
            } else {
                pending.addLast(request);
            }
            while (pending.size() > maxPending) {
                Request dropped = newestFirst ? pending.removeLast() : pending.removeFirst();
                Logger.debug(TAG, "drop request " + dropped.key);
            }
            startThreads();
        }
    }

    /** Running loads finish and are delivered; waiting ones stay queued until resume. */
    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            startThreads();
        }
    }

    /** Drops the waiting requests; running loads still deliver. */
    public void clear() {
        synchronized (lock) {
            pending.clear();
        }
    }

    /** Drops the waiting requests and the results of running loads. The loader stays usable. */
    public void stop() {
        synchronized (lock) {
            pending.clear();
            generation++;
        }
    }

    /** Like stop, and every later request is ignored. */
    public void destroy() {
        synchronized (lock) {
            destroyed = true;
            pending.clear();
            generation++;
        }
    }

    private void startThreads() {
        while (!paused && runningThreads < threadCount && runningThreads < pending.size()) {
            runningThreads++;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    work();
                }
            }, TAG);
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void work() {
        while (true) {
            final Request request;
            final int taken;
            synchronized (lock) {
                if (paused || destroyed || pending.isEmpty()) {
                    runningThreads--;
                    return;
                }
                request = pending.removeFirst();
                taken = generation;
            }
            R loaded;
            try {
                loaded = callback.load(request.key, request.param, request.arg);
            } catch (Throwable t) {
                Logger.w(TAG, "load " + request.key + " failed: " + t);
                loaded = null;
            }
            final R result = loaded;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (taken == generation) {
                        callback.onLoaded(request.key, request.param, request.arg, request.extra, result);
                    }
                }
            });
        }
    }
}
