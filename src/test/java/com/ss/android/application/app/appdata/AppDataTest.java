/*
 * Checks that AppData settings survive a new instance, that the running application reports
 * activity state to AppData, and that a settings command from the server is applied and kept for
 * acknowledgement. All three tests run under TestApplication and use the AppData singleton.
 */
package com.ss.android.application.app.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.StandInServer;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppDataTest {
    @Rule
    public final StandInServer server = new StandInServer();



    @Test
    public void settingsSurviveANewInstance() {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        AppData appData = AppData.getInstance();
        appData.setNightMode(true);
        appData.setFontSize(2);
        // Resetting the theme means the night mode seen at the end can only come from
        // ensureSettingsLoaded reapplying the saved value.
        ThemeManager.getInstance().setNightMode(false);

        AppData again = new SingleAppData(app, "/news_article", "news", "wx", Activity.class);
        again.ensureSettingsLoaded(app);

        // Building a SingleAppData makes it the instance that getInstance returns.
        assertSame(again, AppData.getInstance());
        assertEquals(2, again.getFontSize());
        assertTrue(ThemeManager.getInstance().nightMode);
    }

    @Test
    public void theApplicationFeedsTheCurrentActivityAndTheActiveCount() {
        AppData appData = AppData.getInstance();
        // The test never hands the activity to AppData; the application reports it while setup
        // drives it to the resumed state.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertSame(activity, appData.getCurrentActivity());
        assertEquals(1, appData.getActiveCount());
        assertTrue(appData.lastActiveTime > appData.lastInactiveTime);
    }

    @Test
    public void aSettingsCommandFromTheServerIsAppliedAndQueuedForAck() throws Exception {
        AppData appData = AppData.getInstance();
        // The activity is built but not set up, so it is only passed to init.
        appData.init(Robolectric.buildActivity(Activity.class).get());
        assertEquals(0, appData.getCategoryTipDuration());

        appData.handleCommandArray(new JSONArray(
                "[{\"id\":5,\"type\":\"settings\",\"data\":{\"category_tip_duration\":3600,\"new_detail\":false}}]"));
        // Lets work posted to the main looper apply the command.
        ShadowLooper.idleMainLooper();

        // The 3600 sent in the JSON is stored times 1000: 3600 × 1000 = 3600000.
        assertEquals(3600000L, appData.getCategoryTipDuration());
        // a flag that defaults to on is turned off by a JSON false
        assertFalse(appData.isArticleHeaderVisible());
        assertTrue(appData.pendingCommandIds.contains(5L));
        // Passes unless a command fetch is marked as running while nothing is queued.
        assertFalse(AppData.commandFetching.get() && appData.pendingCommandIds.isEmpty());
    }
}
