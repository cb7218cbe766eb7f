/*
 * Checks that an sslocal channel link opened through AdsAppActivity starts CategoryActivity for
 * the linked category. The test then builds that started intent into its own activity and expects
 * it to show the link's name, return the card's source JSON as its stats base, and list every
 * server article of that category. titles() lays the ListView out at a fixed size so its rows
 * exist, and a polling loop waits until all titles appear. A final pass over the recorded requests
 * checks that each feed request named only the linked category.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /** A channel link opens that one channel's list from the server, under the channel's name. */
    @Test
    public void aChannelLinkShowsThatChannelsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As a card's "more" opens its link: the link plus where it came from.
        Bundle extra = new Bundle();
        // This JSON is expected to come back unchanged from getBaseStatsJson on the category
        // screen.
        extra.putString("source_param", "{\"Source\":\"Card\"}");
        Robolectric.buildActivity(AdsAppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://channel?category=news_sports&name=Sports"))
                        .putExtra("is_from_self", true).putExtra("append_extra", extra)).setup();
        // Robolectric records the started intent but does not launch it, so the test reads the
        // intent here and builds the activity itself.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, started).setup().get();
        assertEquals("{\"Source\":\"Card\"}", activity.getBaseStatsJson().toString());
        assertEquals("Sports", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
        List<String> expected = new ArrayList<String>();
        for (NewsData.Article a : server.data().articlesIn("news_sports")) {
            expected.add(a.title);
        }
        assertFalse(expected.isEmpty());
        // Polls at most 250 times, idling the main looper and sleeping 20 ms each round, and stops
        // early once as many titles show as the server has articles.
        for (int i = 0; i < 250 && titles(list).size() < expected.size(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(expected, titles(list));
        // Any feed request, from the first page onward, must have asked for news_sports.
        for (RecordedRequest r : server.requests()) {
            if (r.path.endsWith("/article/feed")) {
                assertEquals("news_sports", r.query.get("category"));
            }
        }
    }

    /**
     * Measures and lays out the list at 480 by 4000 px so that ListView creates its child rows;
     * only rows that fit into that height are read, and rows without a visible title view are
     * skipped.
     */
    static List<String> titles(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }
}
