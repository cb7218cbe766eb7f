/*
 * Unbinds one platform from the signed-in account and reports the outcome as an error code, where
 * 0 means success. run needs a session key and a connection, then posts the session and the
 * platform to the unbind URL. A refusal is read to tell an expired session apart from other
 * refusals. Only after a successful unbind does it ask AccountManager to reload the user. After
 * that it sends the handler a single message.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.os.Handler;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Unbinds a platform ("facebook", "twitter") from the signed-in account. The handler gets
 * {@link #MSG_UNBIND_OK} or {@link #MSG_UNBIND_FAILED} with the platform in obj and, on failure,
 * the error code in arg1 (12 no connection, 14 timeout, 15 network, 105 session expired, 17
 * refused by the server). After an unbind the account reloads its bound platforms.
 */
public class AuthTask extends JsonUtils {
    private static final String TAG = "AuthTask";

    public static final int MSG_UNBIND_OK = 1019;
    public static final int MSG_UNBIND_FAILED = 1020;

    private final Context context;
    private final Handler handler;
    private final String platform;

    public AuthTask(Context context, Handler handler, String platform) {
        super(TAG, false);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
        this.platform = platform;
    }

    @Override
    public void run() {
        int error = 0;
        AccountManager account = AccountManager.getInstance();
        String session = account.getSessionKey();
        // With no session the request is never sent, and the code says the session expired.
        if (session == null) {
            error = AccountManager.ERROR_SESSION_EXPIRED;
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            error = NetworkUtils.ERROR_NO_CONNECTION;
        } else {
            try {
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("session_key", session));
                form.add(new BasicNameValuePair("platform", platform));
                String body = NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(ApiUrls.unbindUrl), form);
                JSONObject json = new JSONObject(body);
                if (!isApiSuccess(json)) {
                    JSONObject data = json.optJSONObject("data");
                    // An expired session is recognized only by data.description matching
                    // SESSION_EXPIRED. Any other refusal, including one with no data object,
                    // becomes ERROR_API.
                    error = data != null && AccountManager.SESSION_EXPIRED.equals(data.optString("description"))
                            ? AccountManager.ERROR_SESSION_EXPIRED : NetworkUtils.ERROR_API;
                    Logger.w(TAG, "unbind refused: " + body);
                }
            } catch (Exception e) {
                Logger.w(TAG, "unbind failed: " + e);
                error = NetworkUtils.getErrorCode(context, e);
            }
        }
        // The reload happens before the handler is told, and a failure skips it.
        if (error == 0) {
            account.refreshUserInfo(context);
        }
        if (handler != null) {
            // The platform goes in obj on both outcomes, so the receiver can tell which platform
            // the result is for.
            handler.obtainMessage(error == 0 ? MSG_UNBIND_OK : MSG_UNBIND_FAILED, error, 0, platform).sendToTarget();
        }
    }
}
