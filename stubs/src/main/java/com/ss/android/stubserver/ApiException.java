// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

/** Thrown by a {@link Handler} to answer with {@code {"message":"error","data":{"description":...}}} (HTTP 200). */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
