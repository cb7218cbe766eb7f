/*
 * Exercises ArticleQueryTask's static loaders against the server rule and checks both the results
 * and what lands in ArticleStore. The feed tests build requests with feed(), pass them to
 * loadFeed, and compare the group ids of the returned items with the server's article list through
 * keys and keysOf. lastRequest supplies the path, query and headers the task sent. Within one test
 * method, the instance that ArticleStore.getInstance returns keeps every loaded page, so the later
 * queries read back one combined list. The detail and category-tip tests call fetchArticleDetail
 * and loadCategoryTip directly.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.category.Category;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.stubserver.NewsData;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ArticleQueryTaskTest {
    /**
     * The category key that is sent as the category query and used as the list key in the store;
     * feed() passes it as both category arguments of FeedLoadRequest.
     */
    private static final String TECH = "news_tech";

    private Context context;
    /**
     * JUnit builds a new test instance for each method, so each test gets its own server; data()
     * is the article set the assertions compare against, and requests() records the app's
     * requests, whose last entry lastRequest reads.
     */
    @Rule
    public final StandInServer server = new StandInServer();
    private ArticleStore store;

    /**
     * Runs before each test, despite its name, and only picks up the Robolectric application and
     * the ArticleStore for it.
     */
    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        store = ArticleStore.getInstance(context);
    }


    @Test
    public void aFeedPageIsStoredAndGrowsByARefreshAndALoadMore() {
        // The server's tech articles, newest first: index 0 has the largest behotTime, which the
        // refresh and stored-order checks below depend on.
        List<NewsData.Article> tech = server.data().articlesIn(TECH);
        // the list starts one article below the newest
        FeedLoadRequest first = feed(0, tech.get(1).behotTime + 1, 2);
        // A max time of tech[1]+1 leaves out article 0 and keeps article 1, and a count of 2
        // yields indexes 1 and 2, so firstTime and lastTime are their two behot times.
        assertTrue(ArticleQueryTask.loadFeed(context, first));
        assertEquals(keys(tech.subList(1, 3)), keysOf(first.items));
        assertTrue(first.hasMore);
        assertEquals(tech.get(1).behotTime, first.firstTime);
        assertEquals(tech.get(2).behotTime, first.lastTime);
        RecordedRequest sent = lastRequest();
        assertEquals("/api/217/article/feed", sent.path);
        assertEquals(TECH, sent.query.get("category"));
        assertEquals("2", sent.query.get("count"));

        // Refresh: the min time is the page's newest time with no max; only tech[0] is newer, so
        // one item comes back and hasMore is false.
        FeedLoadRequest refresh = feed(first.firstTime, 0, 20);
        assertTrue(ArticleQueryTask.loadFeed(context, refresh));
        assertEquals(String.valueOf(first.firstTime), lastRequest().query.get("min_behot_time"));
        assertEquals(keys(tech.subList(0, 1)), keysOf(refresh.items));
        assertFalse(refresh.hasMore);

        // Load more: the max time is tech[2]'s time, and the next two older articles are tech[3]
        // and tech[4].
        FeedLoadRequest more = feed(0, first.lastTime, 2);
        assertTrue(ArticleQueryTask.loadFeed(context, more));
        assertEquals(String.valueOf(first.lastTime), lastRequest().query.get("max_behot_time"));
        assertEquals(keys(tech.subList(3, 5)), keysOf(more.items));

        // the three pages make one stored list, newest first
        boolean[] hasMore = new boolean[1];
        long[] savedTime = new long[1];
        // hasMore and savedTime are out-parameters written through one-element arrays; a limit of
        // 20 over five stored rows leaves hasMore false.
        List<FeedItem> stored = store.queryFeedWithStats(0, 20, TECH, hasMore, savedTime);
        assertEquals(keys(tech.subList(0, 5)), keysOf(stored));
        assertEquals(tech.get(0).title, stored.get(0).article.title);
        assertEquals(tech.get(4).behotTime, stored.get(4).time);
        assertFalse(hasMore[0]);
        assertTrue(savedTime[0] > 0);

        // A limit of 3 over the five stored rows returns tech[0..2] and sets hasMore because rows
        // remain.
        List<FeedItem> top = store.queryFeedWithStats(0, 3, TECH, hasMore, savedTime);
        assertEquals(keys(tech.subList(0, 3)), keysOf(top));
        assertTrue(hasMore[0]);
        // Passing the third row's time as the first argument pages below it: tech[3] and tech[4]
        // come back and nothing is left, so hasMore turns false.
        List<FeedItem> below = store.queryFeedWithStats(top.get(2).time, 3, TECH, hasMore, savedTime);
        assertEquals(keys(tech.subList(3, 5)), keysOf(below));
        assertFalse(hasMore[0]);

        // an empty refresh (nothing newer) and an empty page past the end keep the stored list
        assertTrue(ArticleQueryTask.loadFeed(context, feed(tech.get(0).behotTime, 0, 20)));
        // The max time is the oldest server article's own time, so nothing older exists and the
        // page is empty.
        assertTrue(ArticleQueryTask.loadFeed(context, feed(0, tech.get(tech.size() - 1).behotTime, 2)));
        assertEquals(keys(tech.subList(0, 5)), keysOf(store.queryFeedWithStats(0, 20, TECH, hasMore, savedTime)));
    }

    @Test
    public void aLocalFirstLoadAnswersFromTheStoreThroughTheHandler() throws Exception {
        // Seeds the store with the three newest articles over the network; the request count taken
        // next lets the last assertion prove that the local load sent nothing.
        assertTrue(ArticleQueryTask.loadFeed(context, feed(0, 0, 3)));
        int sent = server.requests().size();
        final List<Object[]> messages = new ArrayList<Object[]>();
        // Robolectric delivers main-looper messages only when the looper is idled, which the
        // polling loop below does; the handler records each message's what and obj.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(new Object[] {msg.what, msg.obj});
            }
        };
        // With the third argument true, the request is answered from the store: the assertions
        // expect exactly the three seeded items although the count asks for 20, and no new
        // request.
        FeedLoadRequest local = new FeedLoadRequest(7, TECH, true, 0, 0, 20, false, false, null, TECH, null);

        // start() returns before the answer arrives, so the loop polls for up to 5 s, sleeping 10
        // ms and idling the main looper each round until a message shows up.
        new ArticleQueryTask(context, handler, local).start();
        for (long end = System.currentTimeMillis() + 5000; messages.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, messages.size());
        assertEquals(10, messages.get(0)[0]);
        // The message carries the same request object, whose items were filled in place.
        assertSame(local, messages.get(0)[1]);
        assertEquals(3, local.items.size());
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void aDetailIsStoredWithItsETagAndTheSecondFetchIsAnswered304() throws Throwable {
        NewsData.Article a = server.data().articlesIn(TECH).get(0);
        Article item = new Article(a.groupId, a.itemId, a.aggrType);

        // With false as the fifth argument the content endpoint is used (path checked below); the
        // last argument is sent as the referer header, as the second request shows.
        ArticleDetail detail = ArticleQueryTask.fetchArticleDetail(store, a.groupId, a.itemId, a.aggrType, false, a.url);
        assertEquals(a.content, detail.content);
        assertEquals("/api/217/article/content/1/" + a.groupId + "/" + a.itemId + "/" + a.aggrType, lastRequest().path);
        ArticleDetail stored = store.getArticleDetail(item, false);
        assertEquals(a.content, stored.content);
        // The stored detail keeps a non-null cache token, an expiry of 600 and one image detail
        // per image in the server's article.
        assertNotNull(stored.cacheToken);
        assertEquals(600, stored.cacheExpire);
        assertEquals(a.imageList.size(), stored.imageDetail.size());

        // the stored ETag goes with the second request, and the unchanged body is not sent again
        assertNull(ArticleQueryTask.fetchArticleDetail(store, a.groupId, a.itemId, a.aggrType, false, a.url));
        // A null result stands for the 304 answer: the request carried the stored token as
        // if-none-match, the stored content stays, and fetchTime does not move backwards.
        RecordedRequest second = lastRequest();
        assertEquals(stored.cacheToken, second.headers.get("if-none-match"));
        assertEquals(a.url, second.headers.get("referer"));
        ArticleDetail kept = store.getArticleDetail(item, false);
        assertEquals(a.content, kept.content);
        assertTrue(kept.fetchTime >= stored.fetchTime);
    }

    @Test
    public void aFullDetailBringsTheArticleIntoTheStore() throws Throwable {
        NewsData.Article a = server.data().articlesIn(TECH).get(1);
        Article item = new Article(a.groupId, a.itemId, a.aggrType);

        // True selects the full endpoint, whose reply also carries the article itself; that
        // article is written into the store, so queryArticle finds it. The referer is null here.
        ArticleDetail detail = ArticleQueryTask.fetchArticleDetail(store, a.groupId, a.itemId, a.aggrType, true, null);

        assertTrue(lastRequest().path.startsWith("/api/217/article/full/1/" + a.groupId + "/"));
        assertEquals(a.title, detail.article.title);
        assertEquals(a.title, store.queryArticle(item).title);
        ArticleDetail stored = store.getArticleDetail(item, true);
        assertEquals(a.content, stored.content);
        assertEquals(a.source, stored.article.source);
    }

    @Test
    public void theCategoryTipCountsTheArticlesNewerThanTheList() throws Throwable {
        List<NewsData.Article> tech = server.data().articlesIn(TECH);
        // The list's top time is tech[3]'s, so tech[0], tech[1] and tech[2] are newer, which gives
        // the count text "3".
        Category category = new Category(TECH, tech.get(3).behotTime);

        ArticleQueryTask.loadCategoryTip(context, category);

        assertTrue(category.success);
        assertEquals("3", category.countText);
        RecordedRequest sent = lastRequest();
        assertEquals("/api/217/category/tip", sent.path);
        assertEquals(String.valueOf(tech.get(3).behotTime), sent.query.get("min_behot_time"));
    }

    private FeedLoadRequest feed(long minTime, long maxTime, int count) {
        // Request id 1 for TECH with the third argument false, unlike the local request above, so
        // loadFeed fetches from the server.
        return new FeedLoadRequest(1, TECH, false, minTime, maxTime, count, false, false, null, TECH, null);
    }

    private RecordedRequest lastRequest() {
        List<RecordedRequest> requests = server.requests();
        return requests.get(requests.size() - 1);
    }

    /**
     * The group id in decimal; the comparisons rely on a FeedItem's key having this same form.
     */
    private static List<String> keys(List<NewsData.Article> articles) {
        List<String> keys = new ArrayList<String>();
        for (NewsData.Article a : articles) {
            keys.add(String.valueOf(a.groupId));
        }
        return keys;
    }

    private static List<String> keysOf(List<FeedItem> items) {
        List<String> keys = new ArrayList<String>();
        for (FeedItem item : items) {
            keys.add(item.key);
        }
        return keys;
    }
}
