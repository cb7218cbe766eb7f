/*
 * Runs a platform sign-in or bind in two steps. It first starts WebOAuthActivity to get the
 * platform's access token. It then posts that token to the login endpoint on a background
 * JsonUtils thread, and the answer comes back through a WeakHandler message. The result stays
 * RESULT_CANCELED unless AccountManager.onLoginSuccess accepts the server's user data. The
 * platform, bind flag and ext_json read in onCreate are used by every later step.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in (login_type "login", the default) or binds a platform to the signed-in account
 * (login_type "bind") through one platform ("facebook", "twitter"). The platform's web sign-in
 * runs in {@link WebOAuthActivity}, which hands back the platform's access token; this screen
 * exchanges it at the news server (auth/login) for the app's session, which AccountManager takes.
 * The result is RESULT_OK with the server's auth_ext_value once signed in, RESULT_CANCELED
 * otherwise.
 */
public class SSOActivity extends BaseActivity implements MessageHandler {
    private static final String TAG = "SSOActivity";
    private static final int REQUEST_WEB_AUTH = 1;
    /**
     * The only message handleMsg acts on; arg1 carries the error code (0 for none) and obj carries
     * the server's user JSON.
     */
    private static final int MSG_LOGIN_DONE = 1;

    private String platform;
    private boolean bind;
    private String extJson;
    private final WeakHandler handler = new WeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        platform = intent.getStringExtra("platform");
        bind = "bind".equals(intent.getStringExtra("login_type"));
        extJson = intent.getStringExtra("ext_json");
        // Set before any early finish, so every exit that never reaches RESULT_OK reports a
        // cancel.
        setResult(RESULT_CANCELED);
        if (PlatformAccount.get(platform) == null) {
            Logger.w(TAG, "unknown platform: " + platform);
            finish();
            return;
        }
        // Only on a fresh start; after recreation the web sign-in is already under way and its
        // result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent web = new Intent(this, WebOAuthActivity.class);
            web.putExtra("platform", platform);
            startActivityForResult(web, REQUEST_WEB_AUTH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_WEB_AUTH) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A failed or cancelled web sign-in, missing data or an empty token all end here with the
        // cancel result.
        String token = resultCode == RESULT_OK && data != null ? data.getStringExtra("access_token") : null;
        if (StringUtils.isEmpty(token)) {
            finish();
            return;
        }
        exchangeToken(token, data.getStringExtra("screen_name"));
    }

    /** Sends the platform's token to the server on a request thread; the answer comes to handleMsg. */
    private void exchangeToken(String token, String screenName) {
        final List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", platform));
        form.add(new BasicNameValuePair("access_token", token));
        if (!StringUtils.isEmpty(screenName)) {
            form.add(new BasicNameValuePair("screen_name", screenName));
        }
        String session = AccountManager.getInstance().getSessionKey();
        // Only a bind sends the current session key; a login, or a bind with no session, sends the
        // token alone.
        if (bind && session != null) {
            form.add(new BasicNameValuePair("session_key", session));
        }
        if (!StringUtils.isEmpty(extJson)) {
            form.add(new BasicNameValuePair("ext_json", extJson));
        }
        new JsonUtils(TAG, false) {
            @Override
            public void run() {
                int error = 0;
                JSONObject user = null;
                try {
                    String body = NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(ApiUrls.loginUrl), form);
                    JSONObject json = new JSONObject(body);
                    // A reply that is not an API success, or one without a data object, counts as
                    // ERROR_API with no user.
                    user = isApiSuccess(json) ? json.optJSONObject("data") : null;
                    if (user == null) {
                        error = NetworkUtils.ERROR_API;
                        Logger.w(TAG, "login refused: " + body);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "login failed: " + e);
                    // Network and parse failures become an error code instead of being rethrown,
                    // so a message is always sent.
                    error = NetworkUtils.getErrorCode(SSOActivity.this, e);
                }
                // The reply goes through the handler, so handleMsg receives the error and the user
                // as arg1 and obj.
                handler.obtainMessage(MSG_LOGIN_DONE, error, 0, user).sendToTarget();
            }
        }.start();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what != MSG_LOGIN_DONE) {
            return;
        }
        JSONObject user = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null;
        // The server has signed the user in, so the account takes it even when this screen is gone.
        boolean success = msg.arg1 == 0 && user != null && AccountManager.getInstance().onLoginSuccess(user);
        // Checked after the account update, so a destroyed screen skips setting a result and
        // showing a toast.
        if (!isAlive()) {
            return;
        }
        if (success) {
            Intent result = new Intent();
            result.putExtra("platform", platform);
            result.putExtra("auth_ext_value", user.optInt("auth_ext_value", 0));
            setResult(RESULT_OK, result);
        } else {
            // When arg1 is 0, the request succeeded but no user came back or onLoginSuccess
            // refused it, so the generic API error is shown.
            ViewUtils.showToast(this, NetworkUtils.getErrorStringRes(msg.arg1 != 0 ? msg.arg1 : NetworkUtils.ERROR_API));
        }
        finish();
    }
}
