/*
 * Covers the splash flow through TestSplashActivity, which opens a plain Activity as its main
 * screen. On a first run a push question holds the splash until it is answered. Either button
 * marks push as confirmed, sets the notify flag to match, opens the main screen and finishes the
 * splash, and the splash also requests its ad config. Once push is confirmed, no dialog shows and
 * the main screen opens after about a second. A launch without FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
 * restarts itself with that flag and asks nothing.
 */
package com.ss.android.application.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BaseSplashActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();



    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A launch as the launcher makes it after the splash relaunched itself once. */
    private static Intent launch() {
        // The reset flag makes the splash take its normal path instead of relaunching itself, as
        // the last test shows.
        return new Intent(context(), TestSplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Test
    public void firstRunAsksForPushThenOpensTheMainScreen() throws Exception {
        // Precondition: Robolectric gives each test a fresh application, so no answer is stored
        // yet.
        assertFalse(AppData.isConfirmPush(context()));
        ActivityController<TestSplashActivity> controller =
                Robolectric.buildActivity(TestSplashActivity.class, launch()).setup();
        TestSplashActivity activity = controller.get();

        // The push question is the latest dialog; its text is compared with the app's string
        // resource rather than a literal.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("push dialog", dialog);
        assertTrue(dialog.isShowing());
        TextView content = (TextView) dialog.findViewById(R.id.content);
        assertEquals(context().getString(R.string.ss_hint_notify_dialog), content.getText().toString());
        // Nothing opens while the question is open, however long it stays.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // Idling after the click runs the posted work, so the dismissal and the main-screen start
        // are done before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(AppData.isConfirmPush(context()));
        assertTrue(AppData.getInstance().isNotifyEnabled());
        Intent main = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("main screen", main);
        // The main screen is whatever createLaunchIntent returns, which is a plain Activity in
        // this subclass.
        assertEquals(Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The splash asked the server for its ads: none is served, so none was shown.
        RecordedRequest request = awaitAdRequest();
        // The ad request must carry the manifest version code as version_code and the channel
        // master.ja.
        assertEquals(String.valueOf(AppData.getInstance().getAppContext().getManifestVersion()),
                request.query.get("version_code"));
        assertEquals("master.ja", request.query.get("channel"));
    }

    @Test
    public void refusingPushStillCountsAsAnsweredAndOpensTheMainScreen() {
        TestSplashActivity activity = Robolectric.buildActivity(TestSplashActivity.class, launch()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A refusal is stored as answered too, so later runs skip the question; only the notify
        // flag differs from the positive case.
        assertTrue(AppData.isConfirmPush(context()));
        assertFalse(AppData.getInstance().isNotifyEnabled());
        assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterRunsSkipTheQuestionAndOpenTheMainScreenAfterASecond() {
        AppData.saveConfirmPush(context(), true);
        TestSplashActivity activity = Robolectric.buildActivity(TestSplashActivity.class, launch()).setup().get();
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Nothing has started at 900 ms, and 200 ms more reaches 1100 ms, so the delayed start
        // falls between those two points.
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent main = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("main screen", main);
        assertEquals(Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaunchWithoutTheResetFlagRelaunchesOnce() {
        Intent plain = new Intent(context(), TestSplashActivity.class);
        TestSplashActivity activity = Robolectric.buildActivity(TestSplashActivity.class, plain).setup().get();

        Intent again = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(again);
        // The relaunch carries the reset flag so the second copy takes the normal path, while this
        // copy finishes without a dialog.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0);
        assertTrue(activity.isFinishing());
        assertNull("the finishing copy asks nothing", ShadowAlertDialog.getLatestDialog());
    }

    private RecordedRequest awaitAdRequest() throws Exception {
        // Makes up to 250 rounds of idling the main looper and sleeping 20 ms, about five seconds,
        // so that work posted by the splash can send the request; it throws AssertionError if none
        // arrives.
        for (int i = 0; i < 250; i++) {
            for (RecordedRequest r : server.requests()) {
                if (r.path.endsWith("/ad/splash_config")) {
                    return r;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        throw new AssertionError("no ad request");
    }
}
