/*
 * Covers what a tap on a video row's cover does. A web video in Sports opens the video detail
 * page; a YouTube video in Tech plays in the main screen's fragment container, without opening a
 * page, until its position returns to 0. A YouTube article's detail page shows its player above
 * the title. cover() scrolls the feed to its first video-type row and returns that row's visible
 * large image. The tests tap it through Launcher.tap and then read the VideoPlayer state and the
 * next started activity; FeedRows.closeAll runs after each test.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ss.android.application.article.detail.DetailIntentRouter;
import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.detail.ui.DetailFragment2;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** Inline feed video: a tap on a video row's cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedVideoTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @After
    public void close() throws Exception {
        FeedRows.closeAll();
    }

    /** A web video row in the Sports feed. */
    @Test
    public void aTapOnAWebVideoCoverInTheSportsFeedOpensItsVideoPage() {
        MainActivity main = new Launcher("inline-video").start();
        Launcher.tab(main.findViewById(R.id.category_strip), "Sports").performClick();
        Launcher.settle(30);
        ArticleRecentFragment feed = Launcher.shownFeed(main);
        // The fragment's category argument confirms that the tab click switched the shown feed to
        // Sports.
        assertEquals("news_sports", feed.getArguments().getString("category"));

        ListView list = feed.listView;
        View cover = cover(list);
        // The row is read before the tap so its ids can be compared with what the tap opened.
        FeedItem row = (FeedItem) list.getItemAtPosition(list.getPositionForView(cover));
        Launcher.tap(main.getWindow().getDecorView(), cover);
        Launcher.settle(10);

        // A web video (no YouTube video to play inline: its cover takes no tap of its own) opens its
        // video page from the row.
        VideoPlayer player = main.getVideoPlayer();
        // A hidden container and a null article id on the player mean nothing is playing inline.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_container).getVisibility());
        assertNull(player.getArticleId());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tap opened a page", next);
        // The started intent must point to the same component as the router's video detail intent.
        assertEquals(DetailIntentRouter.getInstance().getVideoDetailIntent(main).getComponent(), next.getComponent());
        // FeedRows.start builds the page from the intent; the detail fragment in R.id.frame must
        // hold the tapped row's article.
        NewDetailActivity page = FeedRows.start(NewVideoDetailActivity.class, next);
        Launcher.settle(10);
        DetailFragment2 video = (DetailFragment2) page.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(row.article.groupId, video.getArticle().groupId);
        assertTrue(page.findViewById(R.id.webview_video).isShown());
    }

    /** Inline feed video: a tap on a YouTube video's cover plays it over the row, to its end. */
    @Test
    public void aTapOnAYoutubeVideoCoverInTheTechFeedPlaysItInPlace() {
        Launcher launcher = new Launcher("inline-youtube");
        MainActivity main = launcher.start();
        Launcher.tab(main.findViewById(R.id.category_strip), "Tech").performClick();
        Launcher.settle(30);
        ListView list = Launcher.shownFeed(main).listView;
        View cover = cover(list);
        FeedItem row = (FeedItem) list.getItemAtPosition(list.getPositionForView(cover));
        // A precondition: the first video row in Tech must be a YouTube one, or the checks after
        // the tap would cover the web-video path instead.
        assertTrue(row.article.isYoutubeVideo());
        Launcher.tap(main.getWindow().getDecorView(), cover);
        Launcher.settle(10);

        VideoPlayer player = main.getVideoPlayer();
        assertEquals(row.article.id, player.getArticleId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_container).getVisibility());
        // A position above 0 shows that playback has advanced after the short settle.
        assertTrue("playing", player.getPosition() > 0);
        assertNull("no page opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        launcher.save(main.getWindow().getDecorView(), "playing");
        Launcher.settle(100);
        // After a longer settle the position is back at 0, which the test treats as the video
        // having ended.
        assertEquals("ended", 0, player.getPosition());
    }

    /** Video detail: the YouTube article's page plays it in its player above the title. */
    @Test
    public void theYoutubeArticlesPagePlaysItInItsPlayer() throws Exception {
        Launcher launcher = new Launcher("youtube-page");
        MainActivity main = launcher.start();
        Launcher.tab(main.findViewById(R.id.category_strip), "Tech").performClick();
        Launcher.settle(30);
        // Taps the row whose group id is this value and gets the activity the tap opened.
        Activity page = FeedRows.tap(Launcher.shownFeed(main).listView, 6600000000001013L);
        Launcher.settle(10);
        View player = page.findViewById(R.id.top_video_holder);
        launcher.save(page.getWindow().getDecorView(), "page");
        assertTrue(player.isShown() && player.getHeight() > 0);
        // The holder's text must be "vid", the article id and a U+25B6 character.
        assertEquals("vid6600000000001013 \u25B6", Launcher.text(player));
    }

    /** Scrolls the list to its first video row and gives that row's cover. */
    private static View cover(ListView list) {
        // The settle lets the scrolled rows lay out; the loop then turns each child index into an
        // adapter position by adding the first visible position.
        FeedRows.scrollTo(list, FeedVideoTest::isVideo);
        Launcher.settle(5);
        for (int i = 0; i < list.getChildCount(); i++) {
            View large = list.getChildAt(i).findViewById(R.id.large_image);
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (large != null && large.isShown() && isVideo(item)) {
                return large;
            }
        }
        throw new AssertionError("no video row with its cover shows");
    }

    private static boolean isVideo(Object item) {
        // False for anything that is not a FeedItem or has no article; otherwise the article's
        // isVideoDetailType decides, for web and YouTube rows alike.
        return item instanceof FeedItem && ((FeedItem) item).article != null
                && ((FeedItem) item).article.isVideoDetailType();
    }
}
