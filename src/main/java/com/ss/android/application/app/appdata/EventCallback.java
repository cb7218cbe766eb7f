/*
 * Declares a single callback receiving an event name with keyed parameters.
 */
package com.ss.android.application.app.appdata;

import java.util.Map;

public interface EventCallback {
    void onEvent(String event, Map<String, Object> params);
}
