// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import java.util.Map;

/** Computes the "data" value of a success envelope (a Gson JsonElement, Map, List, or POJO). */
public interface Handler {
    Object handle(RecordedRequest request, Map<String, String> pathParams) throws ApiException;
}
