package com.ss.android.network.api;

import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of the app's request threads: a subclass (or a Runnable handed in) does its work in
 * run(), and start() runs it off the main thread by its priority. cancel() marks it, and the
 * work checks isCanceled() where it can stop.
 */
public class JsonUtils implements Runnable {
    private static final ExecutorService normalPool = Executors.newFixedThreadPool(4, factory(Thread.NORM_PRIORITY));
    private static final ExecutorService lowPool = Executors.newFixedThreadPool(2, factory(Thread.MIN_PRIORITY));

    private final Runnable target;
    private final String name;
    private final RequestPriority priority;
    private volatile boolean canceled;

    public JsonUtils() {
        this(null, null, RequestPriority.NORMAL);
    }

    public JsonUtils(RequestPriority priority) {
        this(null, null, priority);
    }

    public JsonUtils(String name, RequestPriority priority) {
        this(null, name, priority);
    }

    public JsonUtils(String name, boolean lowPriority) {
        this(null, name, lowPriority ? RequestPriority.LOW : RequestPriority.NORMAL);
    }

    public JsonUtils(Runnable target, String name, boolean lowPriority) {
        this(target, name, lowPriority ? RequestPriority.LOW : RequestPriority.NORMAL);
    }

    private JsonUtils(Runnable target, String name, RequestPriority priority) {
        this.target = target;
        this.name = name != null ? name : getClass().getSimpleName();
        this.priority = priority != null ? priority : RequestPriority.NORMAL;
    }

    @Override
    public void run() {
        if (target != null) {
            target.run();
        }
    }

    public void start() {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                try {
                    // A task that can answer from local data does so first, and goes to the
                    // network only when that gave nothing.
                    if (needTryLocal() && run4Local()) {
                        return;
                    }
                    JsonUtils.this.run();
                } catch (RuntimeException e) {
                    Logger.w(name, "request thread failed: " + e);
                }
            }
        };
        switch (priority) {
            case IMMEDIATE:
                Thread thread = new Thread(work, name);
                thread.setDaemon(true);
                thread.start();
                break;
            case LOW:
                lowPool.execute(work);
                break;
            default:
                normalPool.execute(work);
                break;
        }
    }

    public void execute() {
        start();
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Whether start() should try run4Local() before run(). */
    public boolean needTryLocal() {
        return false;
    }

    /** Answers from local data; true when that was enough and run() need not follow. */
    public boolean run4Local() {
        return false;
    }

    /** The server's envelope says the call worked: its "message" is "success". */
    public static boolean isApiSuccess(JSONObject json) {
        return com.ss.android.network.json.JsonUtils.isApiSuccess(json);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        return com.ss.android.network.json.JsonUtils.optBoolean(json, key, fallback);
    }

    public static boolean getHasMore(JSONObject data, boolean fallback) {
        return com.ss.android.network.json.JsonUtils.getHasMore(data, fallback);
    }

    private static ThreadFactory factory(final int threadPriority) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "request-" + threadPriority + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
