package com.ss.android.application.article.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AdManagerTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * The splash ad configuration is fetched once at start and kept: its intervals arrive in
     * milliseconds, the next start reads it back without asking again, and with no ads in it no
     * splash ad or guide app shows.
     */
    @Test
    public void theSplashConfigIsFetchedOnceAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh process: no manager from an earlier test's start.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        AdManager ads = AdManager.getInstance(context);
        // Kept once the answer is in: a manager made now (the next start) reads it back.
        AdManager nextStart = new AdManager(context);
        for (int i = 0; i < 250 && nextStart.getAdConfig("sdk_splash", "splash") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            nextStart = new AdManager(context);
        }
        AdConfig config = nextStart.getAdConfig("sdk_splash", "splash");
        assertNotNull(config);
        assertEquals(3600 * 1000L, config.intervalMs);
        assertEquals(14400 * 1000L, config.splashIntervalMs);
        assertEquals(600 * 1000L, config.leaveIntervalMs);
        assertEquals(1, configRequests());
        assertEquals("master.ja", last().query.get("channel"));
        assertFalse(ads.hasSplashAd(true));
        assertNull(ads.getGuideAppInfo());

        // Within the interval a start does not ask again.
        AdManager.getInstance(context);
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        assertEquals(1, configRequests());
    }

    private int configRequests() {
        int count = 0;
        for (RecordedRequest r : server.requests()) {
            count += r.path.endsWith("/ad/splash_config") ? 1 : 0;
        }
        return count;
    }

    private RecordedRequest last() {
        RecordedRequest found = null;
        for (RecordedRequest r : server.requests()) {
            found = r.path.endsWith("/ad/splash_config") ? r : found;
        }
        return found;
    }
}
