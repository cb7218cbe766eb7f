// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the server received it. Maps are unmodifiable; header names are lower case. */
public final class RecordedRequest {
    public final String method;
    /** Decoded path, as sent (a trailing slash is kept). */
    public final String path;
    /** URL-decoded query parameters, plus form fields of an x-www-form-urlencoded body; first value wins. */
    public final Map<String, String> query;
    /** Request headers with lower-case names; first value wins. */
    public final Map<String, String> headers;
    /** Raw request body as UTF-8 text ("" when none). */
    public final String body;

    public RecordedRequest(String method, String path, Map<String, String> query,
                           Map<String, String> headers, String body) {
        this.method = method;
        this.path = path;
        this.query = Collections.unmodifiableMap(new LinkedHashMap<>(query));
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.body = body == null ? "" : body;
    }

    @Override
    public String toString() {
        return method + " " + path + (query.isEmpty() ? "" : " " + query);
    }
}
