/*
 * Exercises the app's HTTP layer against the StandInServer. It covers a Retrofit FeedApi built on
 * NetworkUtils' client, the common query parameters added by addCommonParams, and the error code
 * that a refused connection maps to. setAppContext runs before each test so NetworkUtils has a
 * context to work with.
 */
package com.ss.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.framework.network2.JsonConverterFactory;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.RecordedRequest;
import com.ss.android.utils.app.AppInfoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    public void startServer() throws Exception {
        NetworkUtils.setAppContext(context);
    }


    @Test
    public void feedApiReachesTheServerTheSettingNamesAndHandsBackTheBody() throws Exception {
        long groupId = server.data().articles().get(0).groupId;
        // The base URL is not the server's address. The test expects NetworkUtils' client to send
        // the call to the server named by ServerSetting, as the recorded path below confirms.
        FeedApi api = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(new JsonConverterFactory())
                .client(NetworkUtils.getHttpClient())
                .build()
                .create(FeedApi.class);
        Map<String, String> params = new HashMap<String, String>();
        // Uses a group id the server really holds, so the response carries that article's data.
        params.put("group_id", String.valueOf(groupId));

        String body = api.getArticleInfo(217, params).execute().body();

        JSONObject json = new JSONObject(body);
        assertEquals("success", json.getString("message"));
        assertEquals(groupId, json.getJSONObject("data").getLong("group_id"));
        assertEquals("/api/217/article/info", server.requests().get(0).path);
    }

    @Test
    public void commonParametersRideOnTheRequest() throws Exception {
        // The install_id applied here is expected to appear on the request as the iid parameter.
        AppInfoUtils.applyParams(context, Collections.singletonMap("install_id", "4242"));
        assertTrue(NetworkUtils.requestString(-1, NetworkUtils.addCommonParams(ApiUrls.searchUrl)).contains("<html"));
        RecordedRequest request = server.requests().get(0);
        assertEquals("/api/217/search", request.path);
        assertEquals("4242", request.query.get("iid"));
        assertEquals("android", request.query.get("device_platform"));
        // Only presence is checked for os_api and tz_name, since their values depend on the
        // environment.
        assertTrue(request.query.containsKey("os_api"));
        assertTrue(request.query.containsKey("tz_name"));
    }

    @Test
    public void aRefusedConnectionIsANetworkError() throws Exception {
        // Stopping the server leaves nothing at its address, so the GET is refused.
        server.stop();
        try {
            NetworkUtils.executeGet(-1, ApiUrls.commandAckUrl);
            fail("nothing listens any more");
        } catch (Exception e) {
            // getErrorCode is expected to classify the refused connection as ERROR_NETWORK.
            assertEquals(NetworkUtils.ERROR_NETWORK, NetworkUtils.getErrorCode(context, e));
        }
    }
}
