/*
 * Runs a video article through the detail screen under Robolectric. The test seeds one comment on
 * the second video and opens the first video from a news_sports feed row. It checks that the web
 * frame loads the article content and drops its loading cover once the page finishes. It then
 * clicks the first related row and checks that the same fragment switches to the other video in
 * place, reloading the frame and the comment list. The server rule supplies articles and stores
 * comments, and the @After step closes every screen FeedRows opened.
 */
package com.ss.android.application.article.detail.ui;

import static com.ss.android.application.article.detail.FeedRows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** A video article opened from a feed row (NewDetailActivity hosting DetailFragment2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DetailFragment2Test {
    /** Two web videos (detail type 6) of news_sports; each is the other's first related article. */
    private static final long HEADER_VIDEO = 6600000000001025L;
    /**
     * The test relies on the pairing: clicking row 0 of the header video's related list must lead
     * to this video.
     */
    private static final long MARATHON_VIDEO = 6600000000001026L;

    /**
     * A new rule instance per test, so comments added here do not carry over to other tests.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @After
    public void close() throws Exception {
        FeedRows.closeAll();
    }

    @Test
    public void theVideoPlaysInItsFrameAndARelatedVideoTakesItsPlaceWithItsComments() throws Exception {
        // Seeded before opening so the comment is already on the server when the related video's
        // comments load after the switch.
        NewsData.Comment onMarathon = server.data().addComment(MARATHON_VIDEO, "Brr, look at the frost!", "Eve");
        NewDetailActivity activity = FeedRows.open("news_sports", HEADER_VIDEO);
        // The fragment reference is kept across the switch; reading the new article from this same
        // object is what shows the switch happened in place.
        final DetailFragment2 page = (DetailFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        WebView web = (WebView) activity.findViewById(R.id.webview_video);
        final ShadowWebView frame = shadowOf(web);
        // Waiting for the related layout also gives the frame time to receive its first content.
        idleUntil(() -> activity.findViewById(R.id.related_news_layout).isShown());
        // The video page uses loadData, not loadDataWithBaseURL, so the raw article content is
        // compared directly.
        assertEquals(server.data().article(HEADER_VIDEO).content, frame.getLastLoadData().data);
        // The frame's page finishes: its loading cover goes.
        frame.getWebViewClient().onPageFinished(web, "data:text/html;charset=utf-8,video");
        assertEquals(View.GONE, activity.findViewById(R.id.video_loading_cover).getVisibility());

        ((ViewGroup) activity.findViewById(R.id.related_news)).getChildAt(0).performClick();
        // Polls until the frame holds the second video's content, which is the sign the switch has
        // finished.
        idleUntil(() -> server.data().article(MARATHON_VIDEO).content.equals(frame.getLastLoadData().data));
        // No activity was started, so the switch did not go through a new screen.
        assertNull("switched in place", shadowOf(activity).getNextStartedActivity());
        assertEquals(MARATHON_VIDEO, page.getArticle().groupId);
        final ListView comments = (ListView) activity.findViewById(R.id.bottom_listview);
        // Exactly one data row between headers and footers: the one seeded comment, with none left
        // over from the first video.
        idleUntil(() -> comments.getCount() == comments.getHeaderViewsCount() + 1 + comments.getFooterViewsCount());
        Comment shown = (Comment) comments.getItemAtPosition(comments.getHeaderViewsCount());
        assertEquals(onMarathon.text, shown.text);
        // The article's comment count follows the loaded list, 1 here.
        assertEquals(1, page.getArticle().commentCount);
    }
}
