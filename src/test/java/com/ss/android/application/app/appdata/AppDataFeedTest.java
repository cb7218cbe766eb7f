/*
 * Checks AppData's feed cache, its shared article cache and the notices it sends to article and
 * category-tip listeners. Each test uses the AppData singleton that TestApplication creates, with
 * the server rule supplying feed data. The first test stores and removes a feed entry under one
 * key. The second shows that a list and a later store answer share one Article instance per item
 * key. The third stores a newest item, runs a tip check and reads the count of new items from the
 * listener, the returned counter and the request that was sent.
 */
package com.ss.android.application.app.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.stubserver.NewsData;
import com.ss.android.network.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppDataFeedTest {
    @Rule
    public final StandInServer server = new StandInServer();



    @Test
    public void theFeedCacheIsOneCacheUnderItsNames() {
        AppData appData = AppData.getInstance();
        FeedCacheEntry entry = new FeedCacheEntry();
        entry.items.add(new FeedItem("news_tech", 100, new Article(1, 10, 1)));
        entry.position = 0;

        appData.saveFeedCache(entry, 3, "i_10");

        // Both lookup methods hand back the very same entry object that was saved.
        assertSame(entry, appData.getFeedCache(3, "i_10"));
        assertSame(entry, appData.getCachedFeed(3, "i_10"));
        // A key with nothing saved still gives an entry, with an empty item list rather than null.
        assertTrue(appData.getFeedCache(1, "i_10").items.isEmpty());
        appData.removeCachedFeed(3, "i_10");
        assertTrue(appData.getFeedCache(3, "i_10").items.isEmpty());
    }

    @Test
    public void listsShareOneArticlePerKeyAndListenersHearOfStoreAnswers() {
        AppData appData = AppData.getInstance();
        Article shown = new Article(1, 10, 1);
        List<FeedItem> page = appData.parseItems(Arrays.asList(new FeedItem("news_tech", 100, shown)));
        // Parsing a page registers its article in the article cache under the article's item key.
        assertSame(shown, appData.getArticleCache(shown.getItemKey()));

        final List<ArticleItem> loaded = new ArrayList<ArticleItem>();
        appData.addArticleListener(new ArticleListener() {
            @Override
            public void onItemUpdated(ArticleItem i) {
            }

            @Override
            public void onItemLoaded(ArticleItem i) {
                loaded.add(i);
            }

            @Override
            public void onItemsReleased(long panelId) {
            }

            @Override
            public void onPanelReset(long panelId) {
            }
        });
        Article fromStore = new Article(1, 10, 1);
        fromStore.title = "Stored title";
        // fromStore is a separate object with an equal key. Its title is copied onto the cached
        // instance, and listeners hear about that cached instance rather than fromStore.
        AppData.handleArticleResult(appData, fromStore, false, true);

        // The page keeps its single item; only the article it points to changed.
        assertEquals(1, page.size());
        assertEquals("Stored title", shown.title);
        assertEquals(Arrays.asList((ArticleItem) shown), loaded);
        AppData.handleArticleResult(appData, shown, true, true);
        // With the third argument true, the same call removes the key from the article cache.
        assertNull(appData.getArticleCache(shown.getItemKey()));
    }

    @Test
    public void aCategoryTipCheckTellsTheListenersHowManyAreNew() throws Exception {
        AppData appData = AppData.getInstance();
        List<NewsData.Article> tech = server.data().articlesIn("news_tech");
        FeedItem newestStored = new FeedItem("news_tech", tech.get(2).behotTime, new Article(tech.get(2).groupId, tech.get(2).itemId, 1));
        // The article at index 2 is saved as the newest stored item of news_tech, so the check can
        // compare against its time.
        ArticleStore.getInstance(RuntimeEnvironment.getApplication()).saveFeedList(
                Arrays.asList(newestStored), "news_tech", newestStored.time, newestStored.time, true, null);
        final List<String> tips = new ArrayList<String>();
        appData.addCategoryTipListener(new CategoryTipListener() {
            @Override
            public void onCategoryTip(String categoryId, String tip, String countText) {
                tips.add(categoryId + " " + countText);
            }
        });

        // The returned counter also receives the new-item count, as text, in extra.
        StatsCounter counter = appData.preloadCategory("news_tech", true, true);
        // Waits up to five seconds, idling the main looper so the listener call can run.
        for (long end = System.currentTimeMillis() + 5000; tips.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // The count 2 is the number of articles listed ahead of index 2 by articlesIn.
        assertEquals(Arrays.asList("news_tech 2"), tips);
        assertEquals("2", counter.extra);
        // Only the most recent request is read, and its min_behot_time is the stored item's time.
        assertEquals(String.valueOf(tech.get(2).behotTime),
                server.requests().get(server.requests().size() - 1).query.get("min_behot_time"));
    }
}
