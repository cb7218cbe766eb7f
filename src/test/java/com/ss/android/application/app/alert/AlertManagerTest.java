/*
 * Robolectric tests of the alert and feedback-reply dialogs against a recording server. Each alert
 * test first posts the alert's fields to the server's alert_config path, then sets up an activity
 * and triggers the manager. Each test waits for a dialog by running main-looper work while
 * background requests complete, then clicks a button and checks the intent it started. The
 * feedback tests first post feedback and later count the quiet reply checks the server recorded.
 */
package com.ss.android.application.app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.app.feedback.FeedbackThread;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.framework.activity.BaseActivity;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AlertManagerTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Depth-first search for the first TextView whose text exactly equals the given string, or
     * null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tries up to 300 rounds. Each round runs main-looper work due within the next 100 ms and
     * sleeps 10 ms of real time so worker threads can progress, giving 30 s of looper time and at
     * least 3 s of wall time before failing.
     */
    private static Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void anAlertTheServerHasForTheAppShowsAndItsButtonOpensItsAddress() throws Exception {
        List<NameValuePair> alert = new ArrayList<NameValuePair>();
        alert.add(new BasicNameValuePair("title", "New in this version"));
        alert.add(new BasicNameValuePair("message", "Night mode now dims pictures too."));
        alert.add(new BasicNameValuePair("cancel_title", "Later"));
        alert.add(new BasicNameValuePair("button0_title", "Read more"));
        alert.add(new BasicNameValuePair("button0_action", "http://127.0.0.1:9/whats-new"));
        alert.add(new BasicNameValuePair("delay", "2000"));
        NetworkUtils.postForm(-1, server.baseUrl() + "/api/217/service/alert_config", alert);

        // setup() takes a plain Activity through create, start and resume before the stats report.
        Robolectric.buildActivity(Activity.class).setup();
        AppData.getInstance().getAlertManager().reportAppStats();
        Dialog dialog = awaitDialog();
        View decor = dialog.getWindow().getDecorView();
        assertNotNull(find(decor, "Night mode now dims pictures too."));

        find(decor, "Read more").performClick();
        // The button must dismiss the dialog as well as start the browser.
        assertFalse(dialog.isShowing());
        // getNextStartedActivity consumes the recorded intent, so a later call would see the next
        // one.
        Intent opened = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/whats-new", opened.getDataString());
    }

    @Test
    public void anAlertDueWhileTheAppIsAwayWaitsUntilItComesBack() throws Exception {
        List<NameValuePair> alert = new ArrayList<NameValuePair>();
        alert.add(new BasicNameValuePair("message", "Rate the app?"));
        alert.add(new BasicNameValuePair("cancel_title", "No"));
        NetworkUtils.postForm(-1, server.baseUrl() + "/api/217/service/alert_config", alert);

        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        AppData.getInstance().getAlertManager().reportAppStats();
        // The screen is paused right after the report, then given 50 rounds, or 5 s of looper
        // time, in which no dialog may show.
        screen.pause();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Passes both when no dialog was ever created and when the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // the user comes back after more than 30 s away
        AlertManager alerts = AppData.getInstance().getAlertManager();
        // The name must match AlertManager's private field; renaming that field makes this line
        // throw NoSuchFieldException.
        Field leftAt = AlertManager.class.getDeclaredField("sessionStartTime");
        leftAt.setAccessible(true);
        leftAt.setLong(alerts, System.currentTimeMillis() - 31000);
        screen.resume();
        assertNotNull(find(awaitDialog().getWindow().getDecorView(), "Rate the app?"));
    }

    @Test
    public void aNewReplyToTheUsersFeedbackIsOfferedAndOpensTheFeedbackScreen() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppData.getInstance().init(screen); // as the main screen does when it starts
        // The feedback is posted on a background thread, and the 500 ms sleep gives it time to
        // reach the server before the check.
        FeedbackThread.post(application, null, AppData.getInstance().getAppContext().getAppKey(), "The text is too small").start();
        Thread.sleep(500);

        AppData.getInstance().openFeedbackProxy(screen);
        // The prompt must be an AlertDialog, or the cast below fails.
        Dialog prompt = awaitDialog();
        ((android.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        // The feedback screen must be opened with my_option_only set to true.
        assertTrue(opened.getBooleanExtra("my_option_only", false));
    }

    /** The quiet checks for replies (the feedback screen's own list asks with mark_read). */
    private int replyChecks() {
        int n = 0;
        for (RecordedRequest r : server.requests()) {
            // Counts requests ending in /feedback/list that carry no mark_read parameter.
            n += r.path.endsWith("/feedback/list") && r.query.get("mark_read") == null ? 1 : 0;
        }
        return n;
    }

    /**
     * Overrides the class-level TestApplication with ArticleApplication for this test only.
     */
    @Test
    @Config(application = ArticleApplication.class)
    public void onceAReplyWasOfferedTheNextScreenToComeToTheFrontChecksForReplies() throws Exception {
        FeedbackThread.post(application, null, AppData.getInstance().getAppContext().getAppKey(), "The text is too small").start();
        Thread.sleep(500);
        new Launcher("feedback-check").start(); // the main screen asks for replies as it starts
        Dialog prompt = awaitDialog();
        // Exactly one quiet check must have happened by the time the prompt shows.
        assertEquals(1, replyChecks());

        ((android.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The feedback screen is built from the very intent the positive button started.
        Robolectric.buildActivity(FeedbackActivity.class, Shadows.shadowOf(application).getNextStartedActivity()).setup();
        Launcher.settle(10);
        // Bringing the feedback screen to the front must add one more quiet check; its own list
        // request carries mark_read and is not counted.
        assertEquals(2, replyChecks());
    }
}
