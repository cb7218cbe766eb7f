/*
 * Checks how ArticleStore saves and reads back a category's feed list, article details and
 * favourites. saveFeedList either joins a page to the stored list or replaces it, and reports
 * which through a one-element array. record and markDeleted take cells and articles out again, and
 * updateArticle keeps a favourite that a later server copy would otherwise overwrite. The card
 * test stores a header, an inner cell and a footer and reads them back with their card data. cell
 * builds article cells the way the feed sends them, and stored reads the category's list back.
 */
package com.ss.android.application.app.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.FeedItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ArticleStoreTest {
    /**
     * Every cell and every read uses this one category.
     */
    private static final String CATEGORY = "news_world";

    private ArticleStore store;

    @Before
    public void openStore() {
        store = ArticleStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPageAwayFromTheStoredRangeReplacesIt() throws Exception {
        store.saveFeedList(Arrays.asList(cell(1, 900), cell(2, 800)), CATEGORY, 900, 800, true, null);
        // One-element array that saveFeedList fills to say whether the page was joined to the
        // stored list.
        boolean[] joined = new boolean[1];
        // This page's top time, 800, equals the stored bottom time, 800, so it is joined and the
        // list runs 1 to 4.
        store.saveFeedList(Arrays.asList(cell(3, 790), cell(4, 700)), CATEGORY, 800, 700, false, joined);
        assertTrue(joined[0]);
        assertEquals(Arrays.asList("1", "2", "3", "4"), keys(stored()));

        // a refresh that leaves a gap above the stored list starts a new one
        store.saveFeedList(Arrays.asList(cell(5, 2000), cell(6, 1900)), CATEGORY, 2000, 1900, false, joined);
        // 2000 to 1900 lies above the stored top of 900, so joined is false and only 5 and 6
        // remain.
        assertFalse(joined[0]);
        assertEquals(Arrays.asList("5", "6"), keys(stored()));
    }

    @Test
    public void aHiddenCellAndADeletedArticleLeaveTheStore() throws Exception {
        FeedItem hidden = cell(1, 900);
        FeedItem deleted = cell(2, 800);
        store.saveFeedList(Arrays.asList(hidden, deleted, cell(3, 700)), CATEGORY, 900, 700, true, null);
        // The detail is saved first so that the null read further down shows markDeleted removed
        // it as well.
        store.saveArticleDetail(2, 20, 1, "<p>body</p>", "\"e\"", "", "", "", 1000L, 60);

        store.record(hidden.cellType, hidden.key, hidden.cellData);
        store.markDeleted(new Article(2, 20, 1));

        assertEquals(Arrays.asList("3"), keys(stored()));
        assertNull(store.queryArticle(new Article(2, 20, 1)));
        assertNull(store.getArticleDetail(new Article(2, 20, 1), false));
        // The hidden cell leaves the list, but its article (group 1) can still be found.
        assertNotNull(store.queryArticle(new Article(1, 10, 1)));
    }

    @Test
    public void aFavouriteSurvivesAServerCopyUntilTheUserDropsIt() throws Exception {
        FeedItem item = cell(1, 900);
        store.saveFeedList(Arrays.asList(item, cell(2, 800)), CATEGORY, 900, 800, true, null);
        item.article.favorited = true;
        item.article.userRepinTime = 5000;
        store.updateArticle(item.article);

        // A fresh server copy of the same article, not favourited, is saved over the stored one.
        store.saveArticle(cell(1, 900).article);
        List<FeedItem> favourites = store.queryFeed(0, 20);
        assertEquals(1, favourites.size());
        assertEquals("Title 1", favourites.get(0).article.title);
        // Passing the favourite's own repin time, 5000, leaves it out of the result.
        assertTrue(store.queryFeed(5000, 20).isEmpty());

        item.article.favorited = false;
        store.updateArticle(item.article);
        // Once the user drops it, it leaves the favourites list.
        assertTrue(store.queryFeed(0, 20).isEmpty());
    }

    @Test
    public void aCardIsReadBackWithItsHeaderCellsAndFooter() throws Exception {
        JSONObject json = new JSONObject("{\"cell_type\":3,\"id\":77,\"title\":\"Around the world\","
                + "\"more_button\":{\"title\":\"More\"}}");
        FeedItem card = new FeedItem(3, CATEGORY, 900);
        // Reads the card's id, 77, and title into cellMeta, and its more_button title for the
        // footer.
        FeedItem.parseExtra(card, json, true);
        FeedItem header = new FeedItem(1001, CATEGORY, 900);
        FeedItem.copyFrom(header, card);
        FeedItem.fillCellMeta(header, null, card.cellMeta, true);
        FeedItem inside = cell(1, 900);
        // The inner cell is tied to the card through the card's id, 77, and sits first inside the
        // card.
        inside.groupId = card.cellMeta.id;
        inside.position = 0;
        FeedItem footer = new FeedItem(1002, CATEGORY, 900);
        FeedItem.copyFrom(footer, card);
        FeedItem.fillFooterMeta(footer, null, card.cellMeta, true);
        // Page offset 1 is set here and read back from the store below.
        FeedItem.setPageInfo(footer, new JSONObject("{\"has_more\":true}"), 1, card.cellMeta.id);
        List<FeedItem> list = new ArrayList<FeedItem>(Arrays.asList(header, inside, footer, cell(2, 800)));
        store.saveFeedList(list, CATEGORY, 900, 800, true, null);

        List<FeedItem> stored = stored();

        // The four cells come back in the order they were saved, header and footer included.
        assertEquals(4, stored.size());
        assertEquals(1001, stored.get(0).cellType);
        assertEquals("Around the world", stored.get(0).cardHeader.title);
        assertEquals("1", stored.get(1).key);
        assertEquals(77, stored.get(1).groupId);
        assertEquals(1002, stored.get(2).cellType);
        assertEquals("More", stored.get(2).cardFooter.moreTitle);
        assertEquals(1, stored.get(2).pageInfo.offset);
        // Related content is on once the footer's page info has been stored and read back.
        assertTrue(stored.get(2).isRelatedEnabled());
        assertEquals("2", stored.get(3).key);
    }

    private List<FeedItem> stored() {
        // Throwaway out arrays; only the returned list, up to 20 cells, is used.
        return store.queryFeedWithStats(0, 20, CATEGORY, new boolean[1], new long[1]);
    }

    /** An article cell as the feed sends it: group id n, item id 10 n. */
    private static FeedItem cell(long n, long time) throws Exception {
        // The same time goes into behot_time and into the FeedItem constructor. As the tests read
        // back, the parsed cell's key is the text of n.
        JSONObject json = new JSONObject();
        json.put("cell_type", 0);
        json.put("behot_time", time);
        json.put("group_id", n);
        json.put("item_id", n * 10);
        json.put("aggr_type", 1);
        json.put("title", "Title " + n);
        FeedItem item = new FeedItem(0, CATEGORY, time);
        // A cell that fails to parse stops the test here.
        assertTrue(FeedItem.parseArticle(item, json));
        return item;
    }

    private static List<String> keys(List<FeedItem> items) {
        List<String> keys = new ArrayList<String>();
        for (FeedItem item : items) {
            keys.add(item.key);
        }
        return keys;
    }
}
