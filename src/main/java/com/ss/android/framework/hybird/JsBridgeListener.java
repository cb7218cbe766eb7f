/*
 * Callbacks JsBridge uses to tell its host about page height, widget extras and widget refreshes.
 */
package com.ss.android.framework.hybird;

import org.json.JSONObject;

public interface JsBridgeListener {
    void onHeightChanged(int height);
    void onExtraReceived(JSONObject extra);
    /**
     * 刷新widget
     */
    void onRefreshWidget();
}
