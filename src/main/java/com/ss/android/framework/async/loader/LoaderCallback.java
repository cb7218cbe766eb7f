package com.ss.android.framework.async.loader;

/**
 * The work of an {@link AsyncLoader}: {@link #load} runs on a loader thread, and its result is
 * handed to {@link #onLoaded} on the main thread together with the request's arguments.
 *
 * @param <K> the request's key; a newer request with an equal key replaces a waiting one
 * @param <P> the main parameter
 * @param <A> a further argument for the load
 * @param <G> passed through to onLoaded only
 * @param <R> the result
 */
public interface LoaderCallback<K, P, A, G, R> {
    /** Runs off the main thread. A thrown exception counts as a null result. */
    R load(K key, P param, A arg);

    /** Runs on the main thread, unless the loader was stopped or destroyed meanwhile. */
    void onLoaded(K key, P param, A arg, G extra, R result);
}
