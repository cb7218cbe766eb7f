package com.ss.android.application.app.appdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ss.android.application.social.AuthCallback;
import com.ss.android.application.social.FavorListener;
import com.ss.android.application.social.PlatformAccount;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The signed-in user: session, id, name, avatar, description, gender and the platforms bound to
 * the account, kept in SharedPreferences so they survive a restart. Sign-in itself happens on
 * the social screens, which hand the server's user JSON to {@link #onLoginSuccess}; the user
 * info reload, the gender change and logout go to the server from here. Listeners and
 * callbacks hear about changes on the main thread.
 */
public class AccountManager implements MessageHandler {
    private static final String TAG = "AccountManager";

    public static final String COMMENT_LIST_URL = ApiUrls.buildApiUrl("/api/217/comment/list");
    public static final String UPDATE_USER_URL = ApiUrls.buildApiUrl("/api/217/user/update");

    /** eventSource values of FavorListener.onStatusChanged. */
    public static final int EVENT_LOGIN = 1;
    public static final int EVENT_REFRESH = 2;
    public static final int EVENT_LOGOUT = 3;
    public static final int EVENT_SESSION_EXPIRED = 4;

    /** The app's error code for a session the server no longer knows. */
    public static final int ERROR_SESSION_EXPIRED = 105;
    /** The description of the server's error envelope for an ended or unknown session. */
    public static final String SESSION_EXPIRED = "session_expired";

    private static final String PREFS = "ss_account";
    private static final String KEY_SESSION = "session_key";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_AVATAR = "avatar_url";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_PLATFORMS = "platforms";
    private static final String KEY_PENDING_GENDER = "pending_gender";

    private static final int MSG_USER_INFO = 1;
    private static final int MSG_LOGOUT = 2;
    private static final int MSG_UPDATE = 3;

    private static Context appContext;
    private static AccountManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    // Held weakly: screens register and may never unregister.
    private final Set<FavorListener> listeners = Collections.newSetFromMap(new WeakHashMap<FavorListener, Boolean>());
    private final Set<AuthCallback> callbacks = Collections.newSetFromMap(new WeakHashMap<AuthCallback, Boolean>());

    private String sessionKey;
    private long userId;
    private String userName;
    private String avatarUrl;
    private String description;
    private int gender;
    private int pendingGender;
    /** Bound platform ("facebook", "twitter") → the user's name there. */
    private final Map<String, String> platforms = new LinkedHashMap<String, String>();

    AccountManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    /** Called once by the application before the first getInstance(). */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("AccountManager.init(context) was not called");
            }
            instance = new AccountManager(appContext);
        }
        return instance;
    }

    // ---- state ----

    private void load() {
        sessionKey = prefs.getString(KEY_SESSION, null);
        userId = prefs.getLong(KEY_USER_ID, 0L);
        userName = prefs.getString(KEY_NAME, "");
        avatarUrl = prefs.getString(KEY_AVATAR, "");
        description = prefs.getString(KEY_DESCRIPTION, "");
        gender = prefs.getInt(KEY_GENDER, 0);
        pendingGender = prefs.getInt(KEY_PENDING_GENDER, 0);
        platforms.clear();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_PLATFORMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                platforms.put(item.getString("platform"), item.optString("platform_screen_name", ""));
            }
        } catch (JSONException e) {
            Logger.w(TAG, "stored platforms unreadable: " + e);
        }
        // The shared PlatformAccount objects follow the stored account at once.
        getPlatforms(false);
    }

    /**
     * Takes the server's user JSON: user_id, name (or screen_name), avatar_url, description,
     * gender and connects [{platform, platform_screen_name}]; session_key when it brings one.
     */
    private void applyUser(JSONObject user) {
        if (user.has(KEY_SESSION)) {
            sessionKey = user.optString(KEY_SESSION);
        }
        userId = user.optLong("user_id", userId);
        userName = user.optString("name", user.optString("screen_name", userName));
        avatarUrl = user.optString("avatar_url", avatarUrl);
        description = user.optString("description", description);
        if (pendingGender == 0) {
            gender = user.optInt("gender", gender);
        }
        JSONArray connects = user.optJSONArray("connects");
        if (connects != null) {
            platforms.clear();
            for (int i = 0; i < connects.length(); i++) {
                JSONObject item = connects.optJSONObject(i);
                if (item != null && !StringUtils.isEmpty(item.optString("platform"))) {
                    platforms.put(item.optString("platform"), item.optString("platform_screen_name", ""));
                }
            }
        }
        save();
        getPlatforms(false);
    }

    private void save() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry : platforms.entrySet()) {
            try {
                array.put(new JSONObject().put("platform", entry.getKey())
                        .put("platform_screen_name", entry.getValue()));
            } catch (JSONException e) {
                Logger.w(TAG, "platform not saved: " + e);
            }
        }
        prefs.edit()
                .putString(KEY_SESSION, sessionKey)
                .putLong(KEY_USER_ID, userId)
                .putString(KEY_NAME, userName)
                .putString(KEY_AVATAR, avatarUrl)
                .putString(KEY_DESCRIPTION, description)
                .putInt(KEY_GENDER, gender)
                .putInt(KEY_PENDING_GENDER, pendingGender)
                .putString(KEY_PLATFORMS, array.toString())
                .apply();
    }

    private void clear() {
        prefs.edit().clear().apply();
        load();
    }

    public boolean isLogin() {
        return !StringUtils.isEmpty(sessionKey) && userId > 0;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public long getUserId() {
        return isLogin() ? userId : 0L;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    /** 0 unknown, 1 male, 2 female. */
    public int getGender() {
        return gender;
    }

    /** The session the server gave at login, sent with the account requests; null when logged out. */
    public String getSessionKey() {
        return isLogin() ? sessionKey : null;
    }

    public boolean hasBoundPlatform() {
        return isLogin() && !platforms.isEmpty();
    }

    /** The platforms bound to the account, in the server's order. */
    public List<String> getBoundPlatforms() {
        return new ArrayList<String>(platforms.keySet());
    }

    /** The user's name on a bound platform; null when it is not bound. */
    public String getPlatformUserName(String platform) {
        return platforms.get(platform);
    }

    /**
     * The platforms the app knows, their bound state and user name refreshed from the account:
     * all of them, or only the bound ones. A platform that is not bound takes no posts.
     */
    public PlatformAccount[] getPlatforms(boolean boundOnly) {
        List<String> bound = getBoundPlatforms();
        List<PlatformAccount> list = new ArrayList<PlatformAccount>();
        for (PlatformAccount account : PlatformAccount.ALL) {
            account.bound = isLogin() && bound.contains(account.key);
            account.userName = account.bound ? getPlatformUserName(account.key) : null;
            if (!account.bound) {
                account.enabled = false;
            }
            if (account.bound || !boundOnly) {
                list.add(account);
            }
        }
        return list.toArray(new PlatformAccount[list.size()]);
    }

    /** The bound platforms a post can go out to (those enabled take it). */
    public PlatformAccount[] getChannels() {
        return getPlatforms(true);
    }

    public List<PlatformAccount> getBoundAccounts() {
        return new ArrayList<PlatformAccount>(Arrays.asList(getPlatforms(true)));
    }

    public List<PlatformAccount> getAuthAccounts() {
        return getBoundAccounts();
    }

    public List<PlatformAccount> getBindPlatforms() {
        return getBoundAccounts();
    }

    // ---- listeners and callbacks ----

    public void addListener(FavorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FavorListener listener) {
        listeners.remove(listener);
    }

    public void registerCallback(AuthCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void addAuthCallback(AuthCallback callback) {
        registerCallback(callback);
    }

    public void removeCallback(AuthCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyChanged(int event, boolean success, int errorCode) {
        boolean login = isLogin();
        for (FavorListener listener : new ArrayList<FavorListener>(listeners)) {
            listener.onStatusChanged(login, event);
        }
        notifyResult(success, errorCode);
    }

    private void notifyResult(boolean success, int errorCode) {
        int messageRes = success ? 0 : NetworkUtils.getErrorStringRes(errorCode);
        for (AuthCallback callback : new ArrayList<AuthCallback>(callbacks)) {
            callback.onAuthResult(success, messageRes);
            callback.onAuthFinished();
        }
    }

    // ---- login, reload, gender, logout ----

    /**
     * The sign-in result: the data of the login answer, with session_key and user_id. Call on
     * the main thread. Returns false (and stays logged out) when either is missing.
     */
    public boolean onLoginSuccess(JSONObject user) {
        if (user == null || StringUtils.isEmpty(user.optString(KEY_SESSION)) || user.optLong("user_id") <= 0) {
            return false;
        }
        // Nothing of an earlier user carries over.
        clear();
        applyUser(user);
        notifyChanged(EVENT_LOGIN, true, 0);
        return true;
    }

    /** Reloads the user from the server; the outcome reaches the listeners and callbacks. */
    public void refreshUserInfo(Context context) {
        if (!isLogin()) {
            return;
        }
        String url = Uri.parse(ApiUrls.userInfoUrl).buildUpon()
                .appendQueryParameter(KEY_SESSION, sessionKey).build().toString();
        send(MSG_USER_INFO, url, null);
    }

    /** Sets the gender here at once and on the server; an unconfirmed change waits for sync(). */
    public void updateGender(int gender, Activity activity) {
        if (!isLogin() || (gender == this.gender && pendingGender == 0)) {
            return;
        }
        this.gender = gender;
        pendingGender = gender;
        save();
        sync(activity);
    }

    /** A change made here that the server has not confirmed yet. */
    public boolean hasPendingSync() {
        return isLogin() && pendingGender != 0;
    }

    /** Sends the unconfirmed change again. */
    public void sync(Context context) {
        if (!hasPendingSync()) {
            return;
        }
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair(KEY_SESSION, sessionKey));
        form.add(new BasicNameValuePair(KEY_GENDER, String.valueOf(pendingGender)));
        send(MSG_UPDATE, UPDATE_USER_URL, form);
    }

    /** Ends the session on the server; the local state clears when the server agrees. */
    public void logout() {
        if (!isLogin()) {
            return;
        }
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair(KEY_SESSION, sessionKey));
        send(MSG_LOGOUT, ApiUrls.logoutUrl, form);
    }

    /** The server said the session is over (error 105): the user is logged out here. */
    public void onSessionExpired() {
        if (!isLogin()) {
            return;
        }
        clear();
        notifyChanged(EVENT_SESSION_EXPIRED, false, ERROR_SESSION_EXPIRED);
    }

    /** A platform's sign-in no longer holds on the server (error 108): reload the bound platforms. */
    public void handleAccountError(Context context) {
        refreshUserInfo(context);
    }

    /** Shows the server's explanation of an account error. */
    public void showAccountErrorTip(String tip, Context context) {
        if (!StringUtils.isEmpty(tip) && context != null) {
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        }
    }

    /** What one request brought back: the session it was sent for, the data or an error code. */
    private static final class Result {
        final String session;
        JSONObject data;
        int error;

        Result(String session) {
            this.session = session;
        }
    }

    /** GET (form null) or POST {@code url} with the common parameters on a request thread. */
    private void send(final int what, final String url, final List<NameValuePair> form) {
        final Result result = new Result(sessionKey);
        new JsonUtils(TAG, false) {
            @Override
            public void run() {
                try {
                    String target = NetworkUtils.addCommonParams(url);
                    String body = form == null ? NetworkUtils.executeGet(-1, target)
                            : NetworkUtils.postForm(-1, target, form);
                    JSONObject json = new JSONObject(body);
                    JSONObject data = json.optJSONObject("data");
                    if (isApiSuccess(json)) {
                        result.data = data != null ? data : new JSONObject();
                    } else {
                        result.error = data != null && SESSION_EXPIRED.equals(data.optString("description"))
                                ? ERROR_SESSION_EXPIRED : NetworkUtils.ERROR_API;
                    }
                } catch (Exception e) {
                    Logger.w(TAG, url + ": " + e);
                    result.error = NetworkUtils.getErrorCode(context, e);
                }
                handler.obtainMessage(what, result).sendToTarget();
            }
        }.start();
    }

    @Override
    public void handleMsg(Message msg) {
        Result result = (Result) msg.obj;
        // An answer for a session that has ended meanwhile changes nothing.
        if (result == null || !isLogin() || !StringUtils.equal(result.session, sessionKey)) {
            return;
        }
        if (result.error == ERROR_SESSION_EXPIRED) {
            onSessionExpired();
            return;
        }
        switch (msg.what) {
            case MSG_USER_INFO:
                if (result.error == 0) {
                    applyUser(result.data);
                    notifyChanged(EVENT_REFRESH, true, 0);
                } else {
                    notifyResult(false, result.error);
                }
                break;
            case MSG_UPDATE:
                if (result.error == 0) {
                    pendingGender = 0;
                    applyUser(result.data);
                    notifyChanged(EVENT_REFRESH, true, 0);
                } else {
                    notifyResult(false, result.error);
                }
                break;
            case MSG_LOGOUT:
                if (result.error == 0) {
                    clear();
                    notifyChanged(EVENT_LOGOUT, true, 0);
                } else {
                    notifyResult(false, result.error);
                }
                break;
            default:
                break;
        }
    }

    // ---- screens ----

    /** The sign-in screens are started by name: they live with the social screens. */
    private static Intent screen(Context context, String name) {
        Intent intent = new Intent().setClassName(context, "com.ss.android.application.social." + name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the login screen. */
    public void startLogin(Context context) {
        context.startActivity(screen(context, "LoginActivity"));
    }

    public void showLogin(Context context) {
        startLogin(context);
    }

    /** Opens the login screen, saying where it was asked from (for its title and events). */
    public void login(Context context, boolean useAnim, String title, String source) {
        Intent intent = screen(context, "LoginActivity");
        intent.putExtra("use_anim", useAnim);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /** Signs in again through one platform ("facebook", "twitter"). */
    public void startLogin(String platform, Context context) {
        Intent intent = screen(context, "SSOActivity");
        intent.putExtra("platform", platform);
        intent.putExtra("login_type", "login");
        context.startActivity(intent);
    }

    /**
     * The account page a fresh sign-in asks for (auth_ext_value above 0 in its result); null
     * when logged out or nothing was asked.
     */
    public Intent getAuthExtraIntent(Activity activity, int authExtValue) {
        if (!isLogin() || authExtValue <= 0 || activity == null) {
            return null;
        }
        Intent intent = screen(activity, "AccountActivity");
        intent.putExtra("auth_ext_value", authExtValue);
        intent.putExtra("use_anim", true);
        intent.putExtra("use_swipe", true);
        return intent;
    }

    public Intent buildSsoAuthIntent(Activity activity, int authExtValue) {
        return getAuthExtraIntent(activity, authExtValue);
    }

    /**
     * After a sign-in or account screen hands back to {@code activity}: the signed-in user is
     * reloaded, and the account page and drawer follow through the listeners and callbacks.
     * The animation and swipe flags belong to the account page the social screens reopen.
     */
    public static void refreshAccountPage(Activity activity, boolean useAnim, boolean useSwipe) {
        AccountManager manager = getInstance();
        if (activity != null && manager.isLogin()) {
            manager.refreshUserInfo(activity);
        }
    }

    public static void refreshAccount(Activity activity, boolean useAnim, boolean useSwipe) {
        refreshAccountPage(activity, useAnim, useSwipe);
    }

    public static void restoreSession(Activity activity, boolean useAnim, boolean useSwipe) {
        refreshAccountPage(activity, useAnim, useSwipe);
    }

    public static void handleAuthResult(Activity activity, boolean useAnim, boolean useSwipe) {
        refreshAccountPage(activity, useAnim, useSwipe);
    }

    // ---- share text ----

    /**
     * The text shared to {@code platform}: its template from the server settings (or the
     * "default" one) with each {name} replaced by args' value; "{title} {share_url}" without
     * templates.
     */
    public static String buildShareText(String platform, JSONObject templates, Map<String, String> args) {
        String template = null;
        if (templates != null) {
            template = templates.optString(platform, null);
            if (StringUtils.isEmpty(template)) {
                template = templates.optString("default", null);
            }
        }
        if (StringUtils.isEmpty(template)) {
            template = "{title} {share_url}";
        }
        String text = template;
        if (args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                text = text.replace("{" + entry.getKey() + "}", entry.getValue() != null ? entry.getValue() : "");
            }
        }
        return text.trim();
    }
}
