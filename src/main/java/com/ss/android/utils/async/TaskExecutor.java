package com.ss.android.utils.async;

import android.os.AsyncTask;

public class TaskExecutor {
    /** Runs the task on the shared thread pool, so it does not wait behind other tasks. */
    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> execute(AsyncTask<P, G, R> task, P... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
