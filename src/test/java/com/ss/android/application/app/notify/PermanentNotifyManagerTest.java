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

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PermanentNotifyManagerTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theServerTurnsItOnAndItShowsTheNewsThatATapOpens() throws Exception {
        AppData.getInstance().applyServerSettings(new JSONObject().put("permanent_notify_enabled", 1));
        Field instance = PermanentNotifyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the next start of the app
        PermanentNotifyManager.getInstance(application).scheduleUpdate();

        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (int i = 0; i < 300 && shown == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            shown = Shadows.shadowOf(manager).getNotification("ss_permanent_notify", 0);
        }
        assertNotNull(shown);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = shown.contentView.apply(application, new FrameLayout(application));
        String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
        assertEquals(server.data().articles().get(0).title, title);

        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(PermanentNotifyActivity.class, tap).create();
        Intent opened = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals("detail", opened.getData().getHost());
        assertEquals(String.valueOf(server.data().articles().get(0).groupId), opened.getData().getQueryParameter("group_id"));

        // after the replace interval the next article takes its place
        ShadowLooper.idleMainLooper(AppData.getInstance().getPermanentNotifyReplaceInterval(), TimeUnit.SECONDS);
        shown = Shadows.shadowOf(manager).getNotification("ss_permanent_notify", 0);
        view = shown.contentView.apply(application, new FrameLayout(application));
        assertEquals(server.data().articles().get(1).title, ((TextView) view.findViewById(R.id.title)).getText().toString());
    }
}
