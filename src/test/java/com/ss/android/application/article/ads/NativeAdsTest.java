package com.ss.android.application.article.ads;

import static com.ss.android.application.article.comment.DetailCommentsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.application.article.feed.FeedItemViewHolder;
import com.ss.android.application.article.panel.PanelViewHolder;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.network.ApiUrls;
import com.ss.android.network.StandInServer;
import com.ss.android.network.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /** The ad slots of the app's log config, as the app takes them at start. */
    @Before
    public void adSlots() throws Exception {
        JSONObject answer = new JSONObject(NetworkUtils.executeGet(-1, ApiUrls.appLogConfigUrl));
        AppInfo.updateConfig(answer.getJSONObject("data"));
        assertTrue(AppInfo.getInstance(RuntimeEnvironment.getApplication()).getFacebookConfig().hasSlotIds());
    }

    /**
     * Each cell of a channel's list gets its kind of row: articles, the panel, a Facebook and an
     * AdMob ad; both ad rows show the ad their network filled, bound by the app's own binders.
     */
    @Test
    public void feedAdRowsTakeTheirPlacesAndShowTheirAds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category", "news_world");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < 250 && rows.size() < 8; i++) {
            idle();
            rows = rows(list);
        }
        idle(); // the AdMob ad answers its row's load
        rows = rows(list);
        List<String> kinds = new ArrayList<String>();
        for (View row : rows) {
            Object holder = row.getTag();
            kinds.add(holder instanceof FeedItemViewHolder ? "article" : holder instanceof PanelViewHolder ? "panel"
                    : holder instanceof FacebookNativeAdController ? "facebook"
                    : holder instanceof FeedAdapter ? "admob" : String.valueOf(holder));
        }
        // The data file places the panel at 1 and the ads at 3 (right image) and 5 (large image; a content ad).
        assertEquals("[article, panel, article, facebook, article, admob, article, article]",
                kinds.subList(0, 8).toString());
        View facebook = rows.get(3);
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.contents_wrapper).getVisibility());
        assertTrue(text(facebook.findViewById(R.id.right_title)).endsWith(" for facebook-stream_right_image"));
        assertEquals("Learn more", text(facebook.findViewById(R.id.right_action_button)));
        View admob = rows.get(5);
        assertEquals(View.VISIBLE, admob.findViewById(R.id.contents_wrapper).getVisibility());
        assertTrue(text(admob.findViewById(R.id.headline)).endsWith(" for admob-stream_large_image"));
        assertEquals("A plain stand-in ad about travel, weather.", text(admob.findViewById(R.id.body)));
        assertTrue(((ImageView) admob.findViewById(R.id.pic)).getDrawable() != null);
    }

    /** An AdMob right-image slot binds a content ad in its right-image row, an app-install slot an app-install ad. */
    @Test
    public void admobRowsBindTheKindOfAdTheirSlotAsksFor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category", "news_sports");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < 250 && rows.size() < 6; i++) {
            idle();
            rows = rows(list);
        }
        idle(); // the AdMob ads answer their rows' loads
        rows = rows(list);
        // The data file places the right-image content slot at 2 and the app-install slot at 4.
        View right = rows.get(2);
        assertTrue(right.getTag() instanceof FeedAdapter);
        assertEquals(View.VISIBLE, right.findViewById(R.id.contents_wrapper).getVisibility());
        assertTrue(text(right.findViewById(R.id.headline)).endsWith(" for admob-stream_right_image"));
        assertEquals("A plain stand-in ad about football.", text(right.findViewById(R.id.body)));
        View install = rows.get(4);
        assertEquals(View.VISIBLE, install.findViewById(R.id.contents_wrapper).getVisibility());
        assertTrue(text(install.findViewById(R.id.headline)).endsWith(" for admob-stream_large_image"));
        assertEquals("Install", text(install.findViewById(R.id.button)));
        assertTrue(((ImageView) install.findViewById(R.id.app_icon)).getDrawable() != null);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static List<View> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        List<View> out = new ArrayList<View>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount() - list.getFooterViewsCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }
}
