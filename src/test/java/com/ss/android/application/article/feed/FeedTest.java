/*
 * Drives the main screen's feed fragment against the test server: the first page, a pull for newer
 * rows, loading older pages at the list's end, the category tip bar, the last-read row's refresh,
 * and an empty or unreachable feed. news() publishes a copy of the newest server article under a
 * new id, time and title, so the next request sees it. feedRequests filters the recorded requests
 * down to feed calls, and last() takes the latest of them so its query can be checked. titles()
 * reads the fragment's own item list rather than its views and skips items with no article.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.widget.ListView;

import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {
    @Rule
    public final StandInServer server = new StandInServer();


    static List<String> titles(ArticleRecentFragment feed) {
        List<String> out = new ArrayList<>();
        for (FeedItem item : feed.items) {
            if (item.article != null) {
                out.add(item.article.title);
            }
        }
        return out;
    }

    /** A fling to the list's end: the list lays its last rows out and tells its scroll listener. */
    static void scrollToEnd(ListView list) {
        int last = list.getCount() - 1;
        // Walks back from the last adapter position past entries that are not enabled, stopping at
        // 0 if none is enabled.
        while (last > 0 && !list.getAdapter().isEnabled(last)) {
            last--; // the footer cannot be selected
        }
        list.setSelection(last);
        // Without a layout pass the selection reaches neither the rows nor the scroll listener.
        FeedRows.layOut(list);
    }

    private RecordedRequest last() {
        List<RecordedRequest> feeds = feedRequests();
        return feeds.get(feeds.size() - 1);
    }

    private List<RecordedRequest> feedRequests() {
        List<RecordedRequest> out = new ArrayList<>();
        for (RecordedRequest r : server.requests()) {
            if (r.path.endsWith("/article/feed")) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void theFirstTabShowsTheFeedAPullBringsNewerRowsAndTheEndLoadsOlderOnesUntilThereAreNoMore() {
        MainActivity main = new Launcher("feed").start();
        ArticleRecentFragment feed = Launcher.shownFeed(main);
        List<NewsData.Article> all = server.data().articles();
        List<String> newest = new ArrayList<>();
        // The server's articles come newest first, and the first page holds the 20 newest.
        for (NewsData.Article a : all.subList(0, 20)) {
            newest.add(a.title);
        }
        assertEquals(newest, titles(feed));

        // news arrives; a pull asks for what is newer than the top row and puts it first
        NewsData.Article fresh = news(6600000000009999L, all.get(0).behotTime + 60, "Breaking: the ferry line opens early");
        // Read again so that all starts with the fresh article: the old rows 0 to 19 are now
        // indexes 1 to 20, and all.get(20) is the bottom row before loading more.
        all = server.data().articles();
        feed.refreshListView.setRefreshing();
        Launcher.settle(30);
        // The fresh article is 60 s newer than the old top row, so subtracting 60 gives the top
        // row's time, which the pull must send.
        assertEquals(String.valueOf(fresh.behotTime - 60), last().query.get("min_behot_time"));
        assertEquals(fresh.title, titles(feed).get(0));
        assertEquals(21, titles(feed).size());

        // the end of the list asks for what is older than the bottom row, until there is no more
        int sent = feedRequests().size();
        // Three scrolls to the end send only one request: its answer brings every remaining
        // article and reports no more, so the later scrolls ask for nothing, as the two checks
        // below show.
        for (int i = 0; i < 3; i++) {
            scrollToEnd(feed.listView);
            Launcher.settle(30);
        }
        assertEquals(sent + 1, feedRequests().size());
        assertEquals(String.valueOf(all.get(20).behotTime), last().query.get("max_behot_time"));
        assertEquals(all.size(), titles(feed).size());
    }

    /** A copy of the newest article under a new id, title and behot time (s). */
    private NewsData.Article news(long id, long behotTime, String title) {
        NewsData.Article a = server.data().articles().get(0);
        NewsData.Article fresh = NewsData.GSON.fromJson(NewsData.GSON.toJson(a), NewsData.Article.class);
        fresh.groupId = fresh.itemId = id;
        fresh.behotTime = behotTime;
        fresh.title = title;
        server.data().publish(fresh);
        return fresh;
    }

    @Test
    public void whileTheFeedIsShownTheServersTipForItsCategoryShowsInTheTipBar() {
        Launcher launcher = new Launcher("category-tip");
        MainActivity main = launcher.start();
        ArticleRecentFragment feed = Launcher.shownFeed(main);
        // Exactly one article is newer than the shown list, hence the "1 new" text expected below.
        news(6600000000009998L, server.data().articles().get(0).behotTime + 60, "Breaking: the bridge reopens");
        // the main screen checks the shown category every 30 s
        for (int i = 0; i < 40 && feed.refreshTipView.getVisibility() != View.VISIBLE; i++) {
            Launcher.settle(10);
        }
        assertEquals(View.VISIBLE, feed.refreshTipView.getVisibility());
        assertEquals("1 new", feed.refreshTipView.getText().toString());
        launcher.save(main.getWindow().getDecorView(), "tip");
    }

    @Test
    public void theLastReadRowsRefreshLoadsTheFeedAgain() {
        // five stories of the last hour above the older ones: the row between them offers a refresh
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 5; i++) {
            news(6600000000009900L + i, now - 600 * i, "This hour, story " + i);
        }
        Launcher launcher = new Launcher("last-read");
        MainActivity main = launcher.start();
        ArticleRecentFragment feed = Launcher.shownFeed(main);
        int at = 0;
        // The last-read row's item has cellType -1; the loop finds its index in the items list.
        while (feed.items.get(at).cellType != -1) {
            at++;
        }
        // Adding the header count turns the item index into a list position; selecting two rows
        // above the target brings the last-read row on screen.
        feed.listView.setSelection(feed.listView.getHeaderViewsCount() + at - 2);
        FeedRows.layOut(feed.listView);
        View row = null;
        // Keeps the last laid-out child whose tag is a LastReadNotifyHolder.
        for (int i = 0; i < feed.listView.getChildCount(); i++) {
            if (feed.listView.getChildAt(i).getTag() instanceof LastReadNotifyHolder) {
                row = feed.listView.getChildAt(i);
            }
        }
        assertEquals(main.getString(R.string.feed_last_read_desc_too_early) + " | "
                + main.getString(R.string.feed_last_read_refresh_too_early), Launcher.text(row));
        launcher.save(main.getWindow().getDecorView(), "row");

        int sent = feedRequests().size();
        row.findViewById(R.id.refresh).performClick();
        Launcher.settle(30);
        assertEquals(sent + 1, feedRequests().size());
        assertEquals("last_read", last().query.get("tt_from"));
    }

    @Test
    public void anEmptyFeedShowsTheEmptyViewAndAnUnreachableServerSaysSo() {
        // Replaces the feed endpoint with an empty item list and has_more false for the whole
        // test.
        server.route("GET", "/api/{version}/article/feed", (request, params) -> {
            JsonObject empty = new JsonObject();
            empty.addProperty("has_more", false);
            empty.add("items", new JsonArray());
            return empty;
        });
        MainActivity main = new Launcher("empty-feed").start();
        ArticleRecentFragment feed = Launcher.shownFeed(main);
        assertTrue(feed.items.isEmpty());
        assertEquals(View.VISIBLE, feed.emptyView.getVisibility());

        // a pull that finds no server says so in the tip bar (which hides itself again)
        feed.refreshListView.setRefreshing();
        // The server stops before the looper settles, so the pull's request finds no server and
        // the list stays empty.
        server.stop();
        Launcher.settle(30);
        assertTrue(feed.items.isEmpty());
        assertEquals(main.getString(com.ss.android.article.base.R.string.ss_error_network_error), feed.notifyText.getText().toString());
        assertFalse(feed.refreshListView.isRefreshing());
    }
}
