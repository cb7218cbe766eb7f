/*
 * A single-method callback, onRetry, that callers invoke to request another attempt.
 */
package com.ss.android.uilib.base;

public interface OnRetryListener {
    void onRetry();
}
