/*
 * Checks that AnalyticsFacade holds a tracked event until AppInfo has a device id and the
 * Amplitude client exists. It then checks that the event is sent and that AppInfo's flush posts it
 * to the app_event endpoint of a local NewsServer. Setup resets AppInfo, clears the facade's
 * static pending list and client, and points the ServerSetting system property at the server.
 * Teardown resets AppInfo and points the property at a port nothing listens on, so no static state
 * carries into other tests.
 */
package com.ss.android.framework.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ss.android.network.ServerSetting;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Request bodies are appended on the server's thread and read on the test thread.
     */
    private final List<String> postedLogs = new CopyOnWriteArrayList<String>();
    private NewsServer server;

    @Before
    public void startServer() throws Exception {
        AppInfo.reset();
        AnalyticsFacade.pendingEvents.clear();
        AnalyticsFacade.amplitude = null;
        server = new NewsServer();
        // The route records each posted body and answers with an empty object.
        server.route("POST", "/api/217/service/app_event", (request, params) -> {
            postedLogs.add(request.body);
            return new HashMap<String, Object>();
        });
        server.start();
        // The property has to be set before any request, since the server's base URL comes from
        // it.
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        NetworkUtils.setAppContext(context);
    }

    @After
    public void stopServer() {
        AppInfo.reset();
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:9"); // nothing listens there
        server.stop();
    }

    @Test
    public void eventsWaitForTheAppKeyAndDeviceIdAndAreThenSent() throws Exception {
        // The event is tracked before AppInfo.init, so there is no device id yet and it must be
        // queued.
        AnalyticsFacade.trackEvent(context, "Article Click", new JSONObject().put("Source", "Stream"));

        assertNull(AppInfo.getDeviceId());
        assertEquals("held back without a device id", 1, AnalyticsFacade.pendingEvents.size());

        AppInfo.init(context, new TestIdentity(context), new TestIdentity(context), "article-pagenewark-android");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsFacade.init(activity);
        assertNotNull("the Amplitude client exists once key and device id do", AnalyticsFacade.amplitude);
        // Putting the client offline stops it from uploading anything itself, leaving only the
        // app's own log post for the checks below.
        AnalyticsFacade.amplitude.setOffline(true);
        AnalyticsFacade.sendPendingEvents();
        assertTrue(AnalyticsFacade.pendingEvents.isEmpty());

        // The flush posts the log asynchronously. The test polls every 50 ms until a body arrives
        // or a ten-second deadline passes, and that deadline is shared with the wait further down.
        AppInfo.flushOnExit();
        long deadline = System.currentTimeMillis() + 10000;
        while (postedLogs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The first posted body carries the tracked event with category Amplitude. Its params hold
        // the event's Source, and its common block holds the channel "test" that TestIdentity
        // returns.
        JSONObject log = new JSONObject(postedLogs.get(0));
        JSONObject event = log.getJSONArray("event").getJSONObject(0);
        assertEquals("Article Click", event.getString("tag"));
        assertEquals("Amplitude", event.getString("category"));
        assertEquals("Stream", event.getJSONObject("params").getString("Source"));
        assertEquals("test", event.getJSONObject("common").getString("Channel"));
        assertEquals(AppInfo.getDeviceId(), log.getJSONObject("header").getString("device_id"));

        // Amplitude takes its ids on its own thread.
        while (!AppInfo.getDeviceId().equals(AnalyticsFacade.amplitude.getDeviceId())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(AppInfo.getDeviceId(), AnalyticsFacade.amplitude.getDeviceId());
    }
}
