/*
 * Tests that AuthTask reports the outcome of unbinding a platform as a message to a main-looper
 * Handler: the first unbind after a login succeeds, a repeat is refused, and an unbind after the
 * session ended fails with the session-expired code. Each test first logs in by posting the
 * platform form itself with NetworkUtils to the rule's server and handing the answer's data to
 * AccountManager. It then starts AuthTask and reads the replies through await, which pumps the
 * main looper until enough messages have arrived.
 */
package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.network.json.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.network.StandInServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AuthTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();
    /**
     * Messages are appended in handleMessage and read by await; a copy-on-write list lets both
     * happen without extra locking.
     */
    private final List<Message> results = new CopyOnWriteArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a message once it has been dispatched, so a copy is kept to
            // preserve what, arg1 and obj for the assertions.
            results.add(Message.obtain(msg));
        }
    };



    @Test
    public void unbindingTakesThePlatformOffTheAccountOnce() throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", "facebook"));
        form.add(new BasicNameValuePair("access_token", "token-unbind"));
        JSONObject answer = new JSONObject(NetworkUtils.postForm(-1, ApiUrls.loginUrl, form));
        assertTrue(JsonUtils.isApiSuccess(answer));
        // The data object of the login answer is what AccountManager takes as the signed-in user;
        // true means it accepted it, and AuthTask then has an account to unbind from.
        assertTrue(AccountManager.getInstance().onLoginSuccess(answer.getJSONObject("data")));

        new AuthTask(context, handler, "facebook").start();
        // The reply arrives asynchronously through the handler, so the test waits for the first
        // message instead of checking right after start.
        Message ok = await(1);
        assertEquals(AuthTask.MSG_UNBIND_OK, ok.what);
        // The reply's obj carries the platform name the task was started with.
        assertEquals("facebook", ok.obj);

        // The platform is no longer bound, so a second unbind is refused.
        new AuthTask(context, handler, "facebook").start();
        // Results accumulate across both tasks, so the second reply is the one at count 2.
        Message refused = await(2);
        assertEquals(AuthTask.MSG_UNBIND_FAILED, refused.what);
        // On failure, arg1 carries the error code; here it is the generic API error and not a
        // session code.
        assertEquals(NetworkUtils.ERROR_API, refused.arg1);
        assertEquals("facebook", refused.obj);
    }

    @Test
    public void anEndedSessionFailsWithTheSessionCode() throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", "twitter"));
        form.add(new BasicNameValuePair("access_token", "token-ended"));
        JSONObject user = new JSONObject(NetworkUtils.postForm(-1, ApiUrls.loginUrl, form)).getJSONObject("data");
        assertTrue(AccountManager.getInstance().onLoginSuccess(user));
        List<NameValuePair> logout = new ArrayList<NameValuePair>();
        logout.add(new BasicNameValuePair("session_key", user.getString("session_key")));
        // Logging out at the server ends the session there while AccountManager still holds it
        // locally, so the unbind reaches a server that no longer knows the session.
        NetworkUtils.postForm(-1, ApiUrls.logoutUrl, logout);

        new AuthTask(context, handler, "twitter").start();
        Message failed = await(1);
        assertEquals(AuthTask.MSG_UNBIND_FAILED, failed.what);
        assertEquals(AccountManager.ERROR_SESSION_EXPIRED, failed.arg1);
    }

    /**
     * Runs up to 500 rounds of idling the main looper and then sleeping 20 ms, about ten seconds,
     * and returns the count-th message counted from one. For example, await(2) returns
     * results.get(1). It fails with "no answer in time" if fewer messages arrived.
     */
    private Message await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            // The handler runs on the main looper, so its queued messages are delivered only when
            // the looper is idled here.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", results.size() >= count);
        return results.get(count - 1);
    }
}
