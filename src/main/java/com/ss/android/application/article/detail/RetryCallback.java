/*
 * Single callback asking its implementer to retry an operation.
 */
package com.ss.android.application.article.detail;

public interface RetryCallback {
    void onRetry();
}
