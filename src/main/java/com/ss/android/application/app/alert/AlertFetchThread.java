/*
 * Background job that posts a gzip-encoded JSON payload to the check-alert URL, with the common
 * parameters added to it. It reads data.alert.delay and data.alert.open_url from the reply into an
 * AlertInfo and sends that to the owner's handler as message 10012. Any network or parse failure,
 * including a missing key, is printed and no message is sent.
 */
package com.ss.android.application.app.alert;

import android.os.Message;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.network.http.ContentEncoding;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.network.api.JsonUtils;

import org.json.JSONObject;

class AlertFetchThread extends JsonUtils {
    final AlertManager owner;
    private byte[] payload;

    public AlertFetchThread(AlertManager owner, byte[] payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            final String response = NetworkUtils.postData(-1, NetworkUtils.addCommonParams(ApiUrls
                .checkAlertUrl), payload, ContentEncoding.GZIP, "application/json; charset=utf-8");
            JSONObject json = new JSONObject(response);
            JSONObject odata = json.getJSONObject("data");
            JSONObject oalert = odata.getJSONObject("alert");
            AlertInfo ainfo = new AlertInfo();
            ainfo.delay = oalert.getInt("delay");
            ainfo.openUrl = oalert.getString("open_url");
            // The message comes from the owner's handler, so the AlertInfo is handled on that
            // handler's looper thread, not on this one.
            Message msg = owner.handler.obtainMessage();
            msg.what = 10012;
            msg.obj = ainfo;
            owner.handler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
