/*
 * Checks that AccountManager keeps a login across new instances, ends it on logout and drops it
 * when the server has ended the session. serverLogin posts a login form to the server rule and
 * hands the returned user JSON to onLoginSuccess. New managers built on the same context then read
 * the saved account back. Recorder is registered both as listener and as callback, so status and
 * result events land in one list in arrival order, and awaitEvents runs the main looper until
 * enough have arrived.
 */
package com.ss.android.application.app.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.ss.android.application.social.AuthCallback;
import com.ss.android.application.social.FavorListener;
import com.ss.android.network.json.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.network.StandInServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * The same application context is given to every manager in a test, which is what lets a later
     * instance read what an earlier one saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();

    /** Hears the manager: "status:<login>:<event>" and "result:<success>". */
    private static final class Recorder implements FavorListener, AuthCallback {
        /**
         * awaitEvents reads the size while callbacks may still be adding entries, and a
         * copy-on-write list keeps each read consistent.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();

        @Override
        public void onStatusChanged(boolean login, int eventSource) {
            events.add("status:" + login + ":" + eventSource);
        }

        @Override
        public void onAuthResult(boolean success, int errorCode) {
            // The error code is not recorded, so the tests can check only success or failure.
            events.add("result:" + success);
        }

        /**
         * Adds no event, so it never changes the counts that awaitEvents waits for.
         */
        @Override
        public void onAuthFinished() {
        }

        @Override
        public int getItemLayout() {
            return 0;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Only hands NetworkUtils the application context; the server itself comes from the rule.
        NetworkUtils.setAppContext(context);
    }


    /** What the sign-in screens do: log in at the server and hand its user JSON over. */
    private JSONObject serverLogin(String token, String name) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", "twitter"));
        form.add(new BasicNameValuePair("access_token", token));
        form.add(new BasicNameValuePair("screen_name", name));
        JSONObject answer = new JSONObject(NetworkUtils.postForm(-1, ApiUrls.loginUrl, form));
        // Stops the test here if the server refuses the login, rather than later inside the
        // manager.
        assertTrue(JsonUtils.isApiSuccess(answer));
        return answer.getJSONObject("data");
    }

    @Test
    public void loginSurvivesARestartAndLogoutEndsItOnTheServer() throws Exception {
        JSONObject user = serverLogin("token-1", "Ann");
        String sessionKey = user.getString("session_key");
        AccountManager first = new AccountManager(context);
        // A fresh manager starts logged out, so the logged-in state seen afterwards comes from
        // onLoginSuccess.
        assertFalse(first.isLogin());
        assertTrue(first.onLoginSuccess(user));

        // A new instance (an app restart) reads the same user back.
        AccountManager restarted = new AccountManager(context);
        assertTrue(restarted.isLoggedIn());
        assertEquals(user.getLong("user_id"), restarted.getUserId());
        assertEquals("Ann", restarted.getUserName());
        assertEquals(user.getString("avatar_url"), restarted.getAvatarUrl());
        // The platform sent in the login form, "twitter", is what comes back as the bound
        // platform.
        assertTrue(restarted.hasBoundPlatform());
        assertEquals("twitter", restarted.getBoundPlatforms().get(0));

        Recorder recorder = new Recorder();
        restarted.addListener(recorder);
        restarted.registerCallback(recorder);
        restarted.logout();
        // Logout gives two events: the status change first, then the auth result.
        awaitEvents(recorder, 2);

        assertEquals("status:false:" + AccountManager.EVENT_LOGOUT, recorder.events.get(0));
        assertEquals("result:true", recorder.events.get(1));
        assertFalse(restarted.isLogin());
        assertEquals(0L, restarted.getUserId());
        // A further new instance is also logged out, so logout cleared the saved account as well
        // as the in-memory one.
        assertFalse(new AccountManager(context).isLogin());
        // The server no longer knows the session.
        JSONObject info = new JSONObject(NetworkUtils.executeGet(-1, Uri.parse(ApiUrls.userInfoUrl).buildUpon()
                .appendQueryParameter("session_key", sessionKey).build().toString()));
        // The server answers the old session key with a failure whose description is
        // session_expired.
        assertFalse(JsonUtils.isApiSuccess(info));
        assertEquals("session_expired", info.getJSONObject("data").getString("description"));
    }

    @Test
    public void refreshReadsTheServerAndAnEndedSessionLogsOut() throws Exception {
        JSONObject user = serverLogin("token-2", "Ben");
        AccountManager manager = new AccountManager(context);
        assertTrue(manager.onLoginSuccess(user));
        Recorder recorder = new Recorder();
        manager.addListener(recorder);
        manager.registerCallback(recorder);

        // The gender goes to the server, whose answer is read back.
        manager.updateGender(2, null);
        // The sync is already pending right after the call, before the looper has run any answer.
        assertTrue(manager.hasPendingSync());
        // Only the first of the two events is checked below.
        awaitEvents(recorder, 2);
        assertEquals("status:true:" + AccountManager.EVENT_REFRESH, recorder.events.get(0));
        assertFalse(manager.hasPendingSync());
        // A new instance reads gender 2, so the value read back from the server was also saved.
        assertEquals(2, new AccountManager(context).getGender());

        // The session ends elsewhere (here: a logout sent directly); the next reload logs out.
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("session_key", user.getString("session_key")));
        // This logout goes straight to the server, so the manager still believes it is logged in.
        assertTrue(JsonUtils.isApiSuccess(new JSONObject(NetworkUtils.postForm(-1, ApiUrls.logoutUrl, form))));
        manager.refreshUserInfo(context);
        // Four in total: the two events from the gender update plus the status and result of the
        // expiry.
        awaitEvents(recorder, 4);
        assertEquals("status:false:" + AccountManager.EVENT_SESSION_EXPIRED, recorder.events.get(2));
        assertEquals("result:false", recorder.events.get(3));
        assertFalse(manager.isLogin());
    }

    /** Runs the main looper until {@code count} events arrived; at most about ten seconds. */
    private static void awaitEvents(Recorder recorder, int count) throws InterruptedException {
        // Idling the main looper delivers posted callbacks, and the sleep gives background work
        // time to finish. 500 rounds of 20 ms is where the ten seconds come from. Extra events
        // beyond count do not fail the check.
        for (int i = 0; i < 500 && recorder.events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", recorder.events.size() >= count);
    }
}
