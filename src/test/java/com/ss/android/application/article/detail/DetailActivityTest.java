/*
 * With the server's new_detail setting at 0, a feed row opens DetailActivity, and the router's
 * video intent points at VideoDetailActivity. The test waits until the web view has loaded HTML
 * holding the article body with the asset base URL. It then checks the comment count label and the
 * comment list, and that tapping the first related article starts another DetailActivity for the
 * category's second article. After each test the screens are closed and the router singleton is
 * cleared, so the next test reads the setting afresh.
 */
package com.ss.android.application.article.detail;

import static com.ss.android.application.article.detail.FeedRows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** With the server's new_detail setting off, DetailIntentRouter sends rows to the old screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DetailActivityTest {
    private static final long LIBRARY = 6600000000001001L;

    @Rule
    public final StandInServer server = new StandInServer();

    @After
    public void closeAndForgetTheRoute() throws Exception {
        FeedRows.closeAll();
        ReflectionHelpers.setStaticField(DetailIntentRouter.class, "instance", null);
    }

    @Test
    public void aFeedRowOpensTheOldScreenWithTheArticleAndItsComments() throws Exception {
        // Applied before the feed row is opened; FeedRows.open clears the router so that it reads
        // this setting.
        AppData.getInstance().applyServerSettings(new JSONObject("{\"new_detail\":0}"));
        NewsData.Article a = server.data().article(LIBRARY);
        Activity opened = FeedRows.open("news_tech", LIBRARY);
        assertEquals(DetailActivity.class, opened.getClass());
        assertEquals(VideoDetailActivity.class.getName(), DetailIntentRouter.getInstance()
                .getVideoDetailIntent(opened).getComponent().getClassName());
        DetailActivity activity = (DetailActivity) opened;

        final ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.top_webview));
        idleUntil(() -> page.getLastLoadDataWithBaseURL() != null);
        assertEquals("file:///android_asset/article/", page.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains(a.content));
        // The label and the list both count the three comments the server has for this article.
        assertEquals("3", ((TextView) activity.findViewById(R.id.action_comment_count)).getText().toString());
        idleUntil(() -> activity.currentHolder.commentList.getCount() == 3);

        // A related article opens on another old screen.
        idleUntil(() -> ((ViewGroup) activity.findViewById(R.id.related_news)).getChildCount() > 0);
        ((ViewGroup) activity.findViewById(R.id.related_news)).getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching the screen, so its target
        // and extras are read from the recorded intent.
        Intent related = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(server.data().articlesIn("news_tech").get(1).groupId, related.getLongExtra("group_id", 0));
    }
}
