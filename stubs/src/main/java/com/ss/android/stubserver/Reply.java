// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A {@link Handler} result that sets its own HTTP status and headers: {@link #ok} wraps the data of a
 * success envelope, {@link #notModified} answers 304 without a body.
 */
public final class Reply {
    public final int status;
    /** The envelope's "data", or null for a status without a body. */
    public final Object data;
    public final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, Object data) {
        this.status = status;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(200, data);
    }

    public static Reply notModified() {
        return new Reply(304, null);
    }

    /** The same status and headers around other data (the server wraps data in its envelope). */
    Reply withData(Object data) {
        Reply reply = new Reply(status, data);
        reply.headers.putAll(headers);
        return reply;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
