/*
 * Checks that commands queued at the server come back with a feed load or a refresh and are
 * applied, and that the two used in the first test are acknowledged. command posts a type and data
 * to the server's config endpoint. A later feed answer carries the commands, and ack finds the
 * acknowledgement request among those the server recorded. The second test starts the full
 * ArticleApplication through Launcher and forces a garbage collection before the command arrives.
 */
package com.ss.android.application.app.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedLoadRequest;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.RecordedRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ServerCommandTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Queues a command at the server; it is delivered with a later answer rather than at once.
     */
    private void command(String type, String data) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("type", type));
        form.add(new BasicNameValuePair("data", data));
        NetworkUtils.postForm(-1, server.baseUrl() + "/api/217/command/config", form);
    }

    /**
     * Returns the first acknowledgement request or null, so callers can poll until it appears.
     */
    private RecordedRequest ack() {
        for (RecordedRequest r : server.requests()) {
            if (r.path.equals("/api/217/command/ack")) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void commandsThatComeWithTheFeedAreRunAndAcknowledged() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // AppData is given the activity before any command is handled.
        AppData.getInstance().init(main);
        command("settings", "{\"permanent_notify_refresh_count\":5}");
        // An empty js command. Its effect is an android.js file in the files directory.
        command("js", "");

        // Loading the news_tech feed is what brings the two queued commands back.
        assertTrue(ArticleQueryTask.loadFeed(application,
                new FeedLoadRequest(0, "news_tech", false, 0L, 0L, 5, false, false, null, null)));
        File script = new File(application.getFilesDir(), "android.js");
        // Waits up to about five seconds, idling the main looper, until both the acknowledgement
        // and the script file exist.
        for (int i = 0; i < 500 && (ack() == null || !script.isFile()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle runs anything posted as the loop ended.
        ShadowLooper.idleMainLooper();

        assertEquals(5, AppData.getInstance().getPermanentNotifyRefreshCount());
        byte[] served;
        // Fetches the script straight from the server so its bytes can be compared with the saved
        // file.
        try (InputStream in = new URL(server.baseUrl() + "/api/217/command/android.js").openStream()) {
            served = in.readAllBytes();
        }
        assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(script.toPath()), "UTF-8"));
        assertEquals(1, AppData.getInstance().getAppSharedPreferences(application).getInt("saved_js_version", 0));
        // The acknowledgement lists ids 1 and 2, one for each command posted above.
        assertEquals("1,2", ack().query.get("command_ids"));
    }

    @Test
    @Config(application = ArticleApplication.class)
    public void aSettingsCommandIsStillAppliedAfterAGarbageCollection() throws Exception {
        // Runs the real application and main activity, not TestApplication.
        MainActivity main = new Launcher("command-after-gc").start();
        WeakReference<Object> probe = new WeakReference<Object>(new Object());
        // The probe clears only once a collection has run, so objects reachable only through weak
        // references may already be gone before the command arrives.
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc(); // as the running app collects now and then
            Thread.sleep(10);
        }
        System.gc();
        assertNull(probe.get());

        command("settings", "{\"permanent_notify_refresh_count\":5}");
        main.findViewById(R.id.title_click_layout).performClick(); // the refresh's answer brings the command
        Launcher.settle(30);
        // The count reaches 5 only if the command was still handled after the collection.
        assertEquals(5, AppData.getInstance().getPermanentNotifyRefreshCount());
    }
}
