/*
 * Feeds push messages through PushClient.deliver and checks how the app shows them. A push becomes
 * a notification tagged app_notify under its message id when no screen is in front, and a dialog
 * when one is. It shows nothing for a repeated message or an article already read, and delivery is
 * refused when notifications are off in AppData. push builds the JSON message, and arrives
 * delivers it and idles the main looper so posted work runs. The last two tests start the full app
 * through Launcher against the StandInServer rule and save views through launcher.save.
 */
package com.ss.android.application.app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;
import com.ss.android.article.base.R;
import com.ss.android.push.PushClient;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestApplication.class)
public class MessageShowHandlerTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system NotificationManager, used to look notifications up by tag and id.
     */
    private final ShadowNotificationManager notifications = Shadows.shadowOf(
            (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * push_extra holds the same id as the message and is added as a JSON string, not as a nested
     * object.
     */
    private static String push(int id, String title, String content, String openUrl) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("content", content)
                .put("open_url", openUrl).put("push_extra", new JSONObject().put("Push ID", id).toString()).toString();
    }

    private static void arrives(String message) {
        // deliver must accept the message; the looper is then idled so the work it posted to the
        // main thread runs before the asserts.
        assertTrue(PushClient.deliver(message));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPushInTheBackgroundIsNotifiedAndOpensItsArticle() throws Exception {
        // No activity has been started, so the push has to become a notification.
        arrives(push(31, "Harbor news", "A new ferry line will cross the bay next spring",
                "sslocal://detail?group_id=6600000000001003"));

        Notification shown = notifications.getNotification("app_notify", 31);
        assertNotNull(shown);
        Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        // The notification's intent carries the sslocal link rewritten into the snssdk1113 scheme,
        // along with msg_from 1, the message id and from_notification.
        assertEquals("snssdk1113://detail?group_id=6600000000001003", opens.getDataString());
        assertEquals(1, opens.getIntExtra("msg_from", 0));
        assertEquals(31, opens.getIntExtra("msg_id", 0));
        assertTrue(opens.getBooleanExtra("from_notification", false));
    }

    @Test
    public void aPushWhileAScreenIsInFrontAsksThereAndOpensOnConfirm() throws Exception {
        // An activity in front makes the push show a dialog instead of a notification.
        Robolectric.buildActivity(Activity.class).setup();
        arrives(push(32, "Sports", "Riverside United win the derby", "sslocal://detail?group_id=6600000000001002"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Riverside United win the derby", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertNull(notifications.getNotification("app_notify", 32));

        dialog.findViewById(R.id.btn_right).performClick();
        assertFalse(dialog.isShowing());
        Intent opened = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals("snssdk1113://detail?group_id=6600000000001002", opened.getDataString());
        // Opening from the dialog sets msg_from to 2, where a notification sets it to 1.
        assertEquals(2, opened.getIntExtra("msg_from", 0));
    }

    @Test
    public void aRepeatedPushIsDroppedAndEachNotificationOpensWithItsOwnMessage() throws Exception {
        String storm = push(41, "Weather", "Aid groups deliver winter supplies to the valley",
                "sslocal://detail?group_id=6600000000001023");
        arrives(storm);
        ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        arrives(storm);
        assertNull(notifications.getNotification("app_notify", 41));

        // another message about the same article is shown, and its click says which message it was
        arrives(push(41, "Weather", "Aid groups deliver winter supplies to the valley",
                "sslocal://detail?group_id=6600000000001023").replace("41", "42"));
        arrives(push(43, "Weather", "More supplies reach the flooded valley today",
                "sslocal://detail?group_id=6600000000001023"));
        // The replace changed both id fields to 42 while title, content and link stayed those of
        // message 41, so message 42 is shown although it differs from the dropped repeat only by
        // id; each notification's intent must carry its own msg_id.
        assertEquals(42, Shadows.shadowOf(notifications.getNotification("app_notify", 42).contentIntent)
                .getSavedIntent().getIntExtra("msg_id", 0));
        assertEquals(43, Shadows.shadowOf(notifications.getNotification("app_notify", 43).contentIntent)
                .getSavedIntent().getIntExtra("msg_id", 0));

        // with notifications switched off in the settings no push reaches the app
        AppData.getInstance().setNotifyEnabled(false);
        // With notifications off, deliver refuses the push and returns false.
        assertFalse(PushClient.deliver(push(44, "Sports", "Chess club draws a record crowd", "")));
    }

    @Test
    @Config(application = ArticleApplication.class)
    public void aPushForAnArticleNotYetReadIsShownAndOnceItIsReadAPushForItIsDropped() throws Exception {
        // Uses the real ArticleApplication set by the method's Config, so the push handling runs
        // in the full app started by Launcher.
        Launcher launcher = new Launcher("push-unread");
        launcher.start();
        AppData.getInstance().setNotifyEnabled(true); // the start's question was answered no; the settings turn them on
        // Article 4 of the server data is expected to be unread at this point; its group and item
        // ids form the detail link.
        NewsData.Article unread = server.data().articles().get(4);
        String link = "snssdk1113://detail?group_id=" + unread.groupId + "&item_id=" + unread.itemId;
        arrives(push(51, "Tech", "The coding lab adds evening classes", link));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The coding lab adds evening classes", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Saves the dialog's window view under the name push.
        launcher.save(dialog.getWindow().getDecorView(), "push");

        // the user opens it and reads it
        dialog.findViewById(R.id.btn_right).performClick();
        // The dialog's button starts AdsAppActivity. Creating it starts the detail screen, whose
        // intent is run through FeedRows until idle and then closed, which reads the article.
        Robolectric.buildActivity(AdsAppActivity.class, Shadows.shadowOf(application).getNextStartedActivity()).create();
        Intent detail = Shadows.shadowOf(application).getNextStartedActivity();
        FeedRows.start(Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail);
        FeedRows.idle(2000);
        FeedRows.closeAll();

        // Same content and link as message 51 under a new id; with the article now read, neither a
        // dialog nor a notification may appear.
        arrives(push(52, "Tech", "The coding lab adds evening classes", link));
        // The latest dialog is still the first one, now closed, which shows no new dialog was
        // opened.
        assertTrue(ShadowDialog.getLatestDialog() == dialog && !dialog.isShowing());
        assertNull(notifications.getNotification("app_notify", 52));
    }

    @Test
    @Config(application = ArticleApplication.class)
    public void aPushAfterHomeIsANotificationWhoseTapOpensTheArticle() throws Exception {
        Launcher launcher = new Launcher("push-home");
        MainActivity main = launcher.start();
        AppData.getInstance().setNotifyEnabled(true);
        // Pausing and stopping MainActivity through Instrumentation leaves no screen in front, so
        // the push must go to the notification bar.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main); // the user presses Home
        system.callActivityOnStop(main);
        NewsData.Article article = server.data().articles().get(5);
        // Kept so that assertSame can prove the push opened no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        arrives(push(61, "Sports", "Marathon runners face a cold start", "snssdk1113://detail?group_id=" + article.groupId));

        assertSame("no dialog", before, ShadowDialog.getLatestDialog());
        Notification shown = notifications.getNotification("app_notify", 61);
        assertNotNull(shown);
        // Inflates the notification's RemoteViews into a real view, measured at the main window's
        // width with free height, so the native graphics mode set on the class can draw it for
        // saving.
        View drawn = shown.contentView.apply(application, new FrameLayout(application));
        drawn.measure(View.MeasureSpec.makeMeasureSpec(main.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawn.layout(0, 0, drawn.getMeasuredWidth(), drawn.getMeasuredHeight());
        launcher.save(drawn, "notification");
        // Running the notification's saved intent through AdsAppActivity must start the detail
        // screen with the article's group_id as a long extra.
        Robolectric.buildActivity(AdsAppActivity.class, Shadows.shadowOf(shown.contentIntent).getSavedIntent()).create();
        assertEquals(article.groupId, Shadows.shadowOf(application).getNextStartedActivity().getLongExtra("group_id", 0));
    }
}
