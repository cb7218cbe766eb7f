/*
 * Checks how AdsAppActivity routes deep links: each link goes to a freshly created activity, which
 * must finish itself and start one target screen. A notification detail link must carry the
 * article ids, the aggregation type and a notification source. Other links reach a channel screen
 * or the article or video detail screen. A detail link without group_id, or an unknown host, falls
 * back to the package's launch intent.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.detail.DetailIntentRouter;
import com.ss.android.application.article.feed.CategoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AdsAppActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /** Opens the deep link as the system would and returns what the screen started in its place. */
    private Intent route(Intent link) {
        // Only onCreate runs here, yet the activity must already be finishing, so the routing
        // happens in onCreate and the screen itself never stays.
        AdsAppActivity activity = Robolectric.buildActivity(AdsAppActivity.class, link).create().get();
        assertTrue(activity.isFinishing());
        return Shadows.shadowOf(application).getNextStartedActivity();
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void aDetailLinkFromANotificationOpensThatArticle() throws Exception {
        Intent started = route(view("snssdk1113://detail?group_id=6600000000001003&item_id=6600000000002003&aggr_type=1")
                .putExtra("from_notification", true).putExtra("msg_from", 1));

        // The expected component comes from DetailIntentRouter rather than a fixed class, so the
        // test follows whichever detail screen the router chooses.
        Intent detail = DetailIntentRouter.getInstance().getDetailIntent(application);
        assertEquals(detail.getComponent(), started.getComponent());
        // Both ids exceed the int range (6600000000001003 > 2147483647), so the query values must
        // arrive as long extras.
        assertEquals(6600000000001003L, started.getLongExtra("group_id", 0));
        assertEquals(6600000000002003L, started.getLongExtra("item_id", 0));
        assertEquals(1, started.getIntExtra("aggr_type", 0));
        assertTrue(started.getBooleanExtra("view_single_id", false));
        assertTrue(started.getBooleanExtra("from_notification", false));
        // detail_source holds a JSON string; a link marked from_notification gets Source
        // "Notification" with type "notify", while a plain link below gets "Open Url".
        JSONObject source = new JSONObject(started.getStringExtra("detail_source"));
        assertEquals("Notification", source.getString("Source"));
        assertEquals("notify", source.getString("Source Notification Type"));
    }

    @Test
    public void linksFromOutsideOpenTheirScreenOrElseTheApp() throws Exception {
        Intent channel = route(view("snssdk1113://channel?category=news_tech&name=Tech"));
        assertEquals(CategoryActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("news_tech", channel.getStringExtra("category"));
        assertEquals("Tech", channel.getStringExtra("channel_name"));

        Intent article = route(view("snssdk1113://detail?group_id=6600000000001002"));
        assertEquals("Open Url", new JSONObject(article.getStringExtra("detail_source")).getString("Source"));

        Intent video = route(view("snssdk1113://detail?group_id=6600000000001011&detail_type=5"));
        assertEquals(DetailIntentRouter.getInstance().getVideoDetailIntent(application).getComponent(), video.getComponent());

        // The fallback is compared with the launch intent from the package manager, the same
        // screen the launcher opens.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(launch.getComponent(), route(view("snssdk1113://detail?item_id=5")).getComponent());
        assertEquals(launch.getComponent(), route(view("snssdk1113://unknown_page")).getComponent());
    }
}
