/*
 * Drives the permanent news notification on Robolectric. A settings command posted to the server
 * rule turns the feature on, and a title tap in the main screen brings that setting back with the
 * next answer. The manager then fetches a feed and posts an ongoing notification. The helpers
 * count feed requests tagged for the notification, inflate its remote views to read the title, and
 * run PermanentNotifyActivity on an intent to capture what it starts. The single test then walks
 * through tapping the body and the "more" action, the timed swap to the next article, and a
 * refetch on screen-on.
 */
package com.ss.android.application.app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.article.pagenewark.activity.SplashActivity;
import com.ss.android.application.app.appdata.AppData;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermanentNotifyManagerTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Counts only feed requests whose tt_from query is permanent_notify, so feeds loaded by the
     * main screen itself are left out; the test expects 1 after enabling and 2 after screen-on.
     */
    private int newsRequests() {
        int n = 0;
        for (RecordedRequest r : server.requests()) {
            n += r.path.endsWith("/article/feed") && "permanent_notify".equals(r.query.get("tt_from")) ? 1 : 0;
        }
        return n;
    }

    /**
     * A notification's RemoteViews only describe a layout, so they are applied into a throwaway
     * FrameLayout parent before R.id.title can be read.
     */
    private String shownTitle(Notification shown) {
        View view = shown.contentView.apply(application, new FrameLayout(application));
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    /** The activity the pending intent starts, run as the system would; what it starts in turn. */
    private Intent opens(Intent intent) {
        // create() runs onCreate, where the activity starts its next screen; the application's
        // shadow queues each started intent, so the next one is what this activity opened.
        Robolectric.buildActivity(PermanentNotifyActivity.class, intent).create();
        return Shadows.shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void theServerTurnsItOnItShowsTheNewsItsTapAndMoreOpenTheAppAndTheScreenComingOnRefetches() throws Exception {
        Launcher launcher = new Launcher("permanent-notify");
        MainActivity main = launcher.start();
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("type", "settings"));
        form.add(new BasicNameValuePair("data", "{\"permanent_notify_enabled\":1}"));
        NetworkUtils.postForm(-1, server.baseUrl() + "/api/217/command/config", form);

        // the setting rides on the next answer (a tap on the title refreshes), and the manager fetches its news
        main.findViewById(R.id.title_click_layout).performClick();
        Launcher.settle(40);
        assertTrue(AppData.getInstance().isPermanentNotifyEnabled());
        assertEquals(1, newsRequests());
        // The notification is found by tag ss_permanent_notify and id 0, and the ongoing flag
        // means the user cannot swipe it away.
        Notification shown = Shadows.shadowOf(manager).getNotification("ss_permanent_notify", 0);
        assertNotNull(shown);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(server.data().articles().get(0).title, shownTitle(shown));
        // This copy is measured at the main window's width with unbounded height and laid out,
        // because an unlaid view has zero size and launcher.save would record nothing visible.
        View drawn = shown.contentView.apply(application, new FrameLayout(application));
        drawn.measure(View.MeasureSpec.makeMeasureSpec(main.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        drawn.layout(0, 0, drawn.getMeasuredWidth(), drawn.getMeasuredHeight());
        launcher.save(drawn, "notification");

        // getSavedIntent unwraps the intent inside contentIntent, so a body tap must end in a
        // detail deep link carrying the first article's group id.
        Intent opened = opens(Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("detail", opened.getData().getHost());
        assertEquals(String.valueOf(server.data().articles().get(0).groupId), opened.getData().getQueryParameter("group_id"));
        // A fresh inflation gives a clickable action view; its click fires the bound pending
        // intent, which the shadow records as a started activity.
        View more = shown.contentView.apply(application, new FrameLayout(application)).findViewById(R.id.action);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // the click hands the pending intent to the system, which starts its activity
        Intent moreIntent = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opens(moreIntent).getComponent().getClassName());

        // after the replace interval the next article takes its place
        ShadowLooper.idleMainLooper(AppData.getInstance().getPermanentNotifyReplaceInterval(), TimeUnit.SECONDS);
        shown = Shadows.shadowOf(manager).getNotification("ss_permanent_notify", 0);
        assertEquals(server.data().articles().get(1).title, shownTitle(shown));

        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Launcher.settle(20);
        assertEquals(2, newsRequests());
    }
}
