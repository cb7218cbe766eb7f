package com.ss.android.framework.hybird;

import org.json.JSONObject;

/**
 * One message from the page's bridge queue: its __msg_type ("call"), the native function it
 * names, the params, the __callback_id the answer goes back under and the page's JSSDK version.
 */
public class JsMessage {
    public String type;
    public String callbackId;
    public String func;
    public JSONObject params;
    public int sdkVersion;
}
