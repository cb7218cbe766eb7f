/*
 * Checks how NetworkLogger picks a SamplingRule for an event name, success flag and URL. It does
 * this first with AppInfo's default rules and then after a config whose sampling_rules replace
 * them. It also checks how buildReport labels a response by its body. Each test initialises a
 * freshly reset AppInfo with TestIdentity and resets it afterwards, because updateConfig changes
 * the rules that the shared NetworkLogger instance reads.
 */
package com.ss.android.framework.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ss.android.framework.network.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkLoggerTest {
    private static final String ARTICLE_URL = "https://i.service.example/api/217/article/info?group_id=1";
    private static final String FEED_URL = "https://i.service.example/api/217/stream/card";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns one shared logger, so the rules it sees come from AppInfo's current
     * state.
     */
    private final NetworkLogger logger = NetworkLogger.getInstance();

    @Before
    public void startAppLog() {
        AppInfo.reset();
        AppInfo.init(context, new TestIdentity(context), new TestIdentity(context), "article-pagenewark-android");
    }

    @After
    public void stopAppLog() {
        AppInfo.reset();
    }

    @Test
    public void byDefaultEveryFailureIsReportedButNeverTheAppsOwnLogTraffic() {
        // With the defaults, a failed API or WAP call gets a rule, the app's own event-log URL
        // gets none, and an unknown or empty event name gets none.
        SamplingRule rule = logger.findSamplingRule("API", false, ARTICLE_URL);
        assertNotNull(rule);
        assertEquals("API", rule.eventName);
        assertNotNull(logger.findSamplingRule("WAP", false, "https://www.example.com/page"));
        assertNull(logger.findSamplingRule("API", false, ApiUrls.appEventUrl));
        assertNull(logger.findSamplingRule("OTHER", false, ARTICLE_URL));
        assertNull(logger.findSamplingRule("", false, ARTICLE_URL));
    }

    @Test
    public void rulesFromTheConfigDecideWhichEventsAreReported() throws Exception {
        // The single rule covers API events only, samples every success (rate 1) and no failure
        // (rate 0), and matches URLs containing "/article/".
        AppInfo.updateConfig(new JSONObject("{\"sampling_rules\":[{\"event_name\":\"API\",\"success_rate\":1,"
                + "\"failure_rate\":0,\"url_pattern\":\"/article/\"}]}"));

        // ARTICLE_URL contains "/article/" and a success has rate 1, so a rule is found. FEED_URL
        // lacks the pattern and gets none.
        assertNotNull(logger.findSamplingRule("API", true, ARTICLE_URL));
        assertNull("failure rate 0", logger.findSamplingRule("API", false, ARTICLE_URL));
        assertNull("pattern not in the url", logger.findSamplingRule("API", true, FEED_URL));
        assertNull("no rule for WAP any more", logger.findSamplingRule("WAP", true, ARTICLE_URL));

        // A latency of 1250 comes back as 1.25, so the payload holds seconds. Although both calls
        // pass true, a body whose message is "error" turns the report into an HTTP Failure of type
        // Response Data.
        ReportPayload ok = logger.buildReport("API", true, ARTICLE_URL, 1250, null, "{\"message\":\"success\"}", false, 0);
        assertEquals("HTTP Log", ok.type);
        assertEquals(1.25, ok.payload.getDouble("HTTP Latency"), 1e-9);
        ReportPayload bad = logger.buildReport("API", true, ARTICLE_URL, 1250, null, "{\"message\":\"error\"}", false, 0);
        assertEquals("HTTP Failure", bad.type);
        assertEquals("Response Data", bad.payload.getString("HTTP Failure Type"));
    }
}
