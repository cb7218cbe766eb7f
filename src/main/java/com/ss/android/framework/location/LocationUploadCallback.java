/*
 * Receives whether a location upload succeeded, along with its message text.
 */
package com.ss.android.framework.location;

public interface LocationUploadCallback {

    void onResult(boolean result, String message);
}
