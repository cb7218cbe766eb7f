/*
 * A JsBridgeListener that ignores page height changes, widget extras and widget refresh requests.
 */
package com.ss.android.framework.hybird;

import org.json.JSONObject;

public class EmptyJsBridgeListener implements JsBridgeListener {

    @Override
    public void onHeightChanged(int height) {

    }

    @Override
    public void onExtraReceived(JSONObject extra) {

    }

    @Override
    public void onRefreshWidget() {

    }
}
