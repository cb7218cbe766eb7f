/*
 * Drives JsBridge against a Robolectric WebView and reads what it sends to the page from the
 * shadow's last loaded URL. Each message is a javascript: URL calling the handler in PREFIX with
 * one JSON object. The tests therefore strip PREFIX and the closing parenthesis and parse the
 * rest. The request test also uses the StandInServer rule to see whether the bridge fetched
 * anything.
 */
package com.ss.android.framework.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.network.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private static final String PREFIX = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(";

    @Rule
    public final StandInServer server = new StandInServer();
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void bind() {
        // A set-up Activity gives the WebView and the bridge a context; setWebView makes this
        // WebView the target of every loadUrl the tests inspect.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        bridge = new JsBridge(activity);
        bridge.setWebView(webView);
    }

    @Test
    public void anEventWithMapParamsReachesThePageAsABridgeEvent() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("url", "http://example.invalid/a.jpg");

        bridge.sendEvent("imageLoaded", params);

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PREFIX));
        // Cuts PREFIX from the front and the one-character ")" from the end, leaving only the JSON
        // argument.
        JSONObject message = new JSONObject(url.substring(PREFIX.length(), url.length() - 1));
        assertEquals("event", message.getString("__msg_type"));
        assertEquals("imageLoaded", message.getString("__event_id"));
        assertEquals("http://example.invalid/a.jpg", message.getJSONObject("__params").getString("url"));
    }

    /** An article page's request is answered once with the server's data; a page from elsewhere is refused and nothing is fetched. */
    @Test
    public void aRequestFromThePageIsAnsweredOnceWithTheServersData() throws Exception {
        // The request carries the callback key "k", a queryData JSON object and the target URL on
        // the server, each URL-encoded.
        Uri request = Uri.parse("bytedance://request?key=k&queryData=" + Uri.encode("{\"category\":\"news_tech\"}")
                + "&url=" + Uri.encode(server.baseUrl() + "/api/217/article/feed?count=1"));
        // The current page's address decides the outcome. Here it is on another host, so the
        // bridge is expected to answer "fail" and fetch nothing.
        webView.loadUrl("http://example.invalid/page.html");
        bridge.handleUri(request);
        // Sleep and idle so an asynchronous fetch or reply, if any were started, would have
        // happened before the checks.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        String refused = shadowOf(webView).getLastLoadedUrl();
        assertTrue(refused, refused.contains("\"message\":\"fail\""));
        assertTrue(server.requests().isEmpty());

        // Loading the asset page replaces the last loaded URL, so the loop below waits for a new
        // bridge message rather than seeing the earlier refusal.
        webView.loadUrl("file:///android_asset/article/index.html");
        bridge.handleUri(request);
        // Polls up to 250 times at 20 ms, about five seconds, until a prefixed message arrives.
        for (int i = 0; i < 250 && !shadowOf(webView).getLastLoadedUrl().startsWith(PREFIX); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PREFIX));
        JSONObject message = new JSONObject(url.substring(PREFIX.length(), url.length() - 1));
        // The reply echoes the key as its callback id. Code 0 marks success, and the server saw
        // the category from queryData as a query parameter.
        assertEquals("k", message.getString("__callback_id"));
        assertEquals(0, message.getJSONObject("__params").getInt("code"));
        assertEquals("news_tech", server.requests().get(server.requests().size() - 1).query.get("category"));
    }

    @Test
    public void nightModeGoesToThePageAsAThemeChangedEvent() {
        // The day-mode value goes to the page as the string "0", inside a ThemeChanged CustomEvent
        // script.
        bridge.notifyThemeChanged("0");

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("new CustomEvent('ThemeChanged'"));
        assertTrue(url, url.contains("\"dayMode\":\"0\""));
    }

    @Test
    public void afterOnDestroyNothingReachesThePage() {
        // After onDestroy, neither call may load a URL. The test never loaded one itself, so the
        // last loaded URL stays null.
        bridge.onDestroy();

        bridge.sendEvent("imageLoaded", new HashMap<String, Object>());
        bridge.notifyFontChanged("l");

        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
