package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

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
public class CategoryManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();

    /** Counts what the manager tells. */
    private static final class Counter implements CategoryCallback {
        /**
         * refreshes counts onCategoryRefresh calls and changes counts onCategoryChanged calls;
         * both start at zero for each Counter.
         */
        int refreshes;
        int changes;

        @Override
        public void onCategoryChanged() {
            changes++;
        }

        @Override
        public void onCategoryRefresh() {
            refreshes++;
        }
    }



    /** Runs the main looper until the manager has applied the server's answer. */
    private static void awaitAnswer(CategoryManager manager, int requests, StandInServer server) throws Exception {
        // Polls for up to ten seconds of wall time, 20 ms apart. The request count keeps fetching
        // from being read as false before the load has even sent its request.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (server.requests().size() >= requests && !isFetching(manager)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the server");
    }

    private static boolean isFetching(CategoryManager manager) throws Exception {
        // fetching is private, so it is read by reflection; if the field is renamed, this throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = CategoryManager.class.getDeclaredField("fetching");
        f.setAccessible(true);
        return f.getBoolean(manager);
    }

    private static List<String> ids(CategoryManager manager) {
        List<String> ids = new ArrayList<String>();
        // getCategoryItems(true) gives the subscribed ids and false the ones not subscribed; the
        // cast assumes each id is a String.
        for (Object id : manager.getCategoryItems(true)) {
            ids.add((String) id);
        }
        return ids;
    }

    @Test
    public void theListComesFromTheServerAndIsKeptOnTheDevice() throws Exception {
        CategoryManager manager = new CategoryManager(context);
        Counter counter = new Counter();
        manager.registerCallback(counter);
        // Before any load, only the default "0" channel is there.
        assertEquals(Arrays.asList("0"), ids(manager));

        manager.loadCategories();
        awaitAnswer(manager, 1, server);

        RecordedRequest request = server.requests().get(0);
        assertEquals("/api/217/category/list", request.path);
        assertEquals(Arrays.asList("0", "news_tech", "news_sports", "news_world"), ids(manager));
        assertEquals("Top", manager.defaultCategory.getName());
        assertEquals("Tech", manager.findCategory("news_tech").name);
        assertSame(manager.categoryMap.get("news_sports"), manager.findCategory("Sports"));
        assertTrue(manager.getCategoryItems(false).isEmpty());
        assertEquals(2, counter.refreshes); // the kept list at once, the server's on arrival

        // The user drops Sports and moves World before Tech.
        manager.setSubscribedCategories(Arrays.asList("0", "news_world", "news_tech"), true);
        // notifyCategoriesChanged adds one refresh, taking the count from 2 to 3.
        manager.notifyCategoriesChanged();
        assertEquals(3, counter.refreshes);

        // After a restart the tabs are there before the server answers, in the user's order.
        CategoryManager again = new CategoryManager(context);
        assertEquals(Arrays.asList("0", "news_world", "news_tech"), ids(again));
        assertEquals(Arrays.asList("Top", "World", "Tech"), again.getCategoryNames(true));
        // news_sports, which the user dropped, is offered among the items not subscribed.
        assertEquals(Arrays.asList((Object) "news_sports"), again.getCategoryItems(false));
        assertFalse(again.categoryMap.get("news_tech").isNew);
        assertFalse(again.defaultCategory.removable);
        assertTrue(again.categoryMap.get("news_tech").removable);

        // Asked again, the server sees the kept version and sends no list; nothing changes.
        again.loadCategories();
        awaitAnswer(again, 2, server);
        RecordedRequest second = server.requests().get(1);
        // The second request carries the kept version as a query parameter.
        assertNotNull(second.query.get("version"));
        assertEquals(Arrays.asList("0", "news_world", "news_tech"), ids(again));
    }

    @Test
    public void aTabAddedOutOfSightKeepsADotUntilViewed() throws Exception {
        CategoryManager manager = new CategoryManager(context);
        manager.loadCategories();
        awaitAnswer(manager, 1, server);
        manager.setSubscribedCategories(Arrays.asList("0", "news_tech"), true);
        Counter counter = new Counter();
        manager.registerCallback(counter);

        // With the last visible index at 1, a channel appended at index 2 is out of sight, so it
        // gets a dot; a new manager shows that the dot is kept on the device.
        manager.setLastVisibleIndex(1);
        manager.setSubscribedCategories(Arrays.asList("0", "news_tech", "news_world"), true);
        assertTrue(manager.dotTipMap.containsKey("news_world"));
        assertTrue(new CategoryManager(context).dotTipMap.containsKey("news_world"));

        // After markViewed and flushViewed, the dot is gone, the current channel is set and
        // exactly one change callback has been sent.
        manager.markViewed("news_world");
        manager.flushViewed();
        assertEquals("news_world", manager.getCurrentChannelId());
        assertFalse(manager.dotTipMap.containsKey("news_world"));
        assertEquals(1, counter.changes);
        assertFalse(new CategoryManager(context).dotTipMap.containsKey("news_world"));
    }

    @Test
    public void aCategoryTheServerAddsLaterIsOfferedAsNew() throws Exception {
        CategoryManager manager = new CategoryManager(context);
        manager.loadCategories();
        awaitAnswer(manager, 1, server);

        // A "v2" list with Sports gone and Food added; running ChannelRunnable directly on this
        // thread applies it as if it were the server's answer.
        ChannelItem later = new ChannelItem("v2", true, System.currentTimeMillis());
        later.categories.add(new CategoryHelper("0", "Top"));
        later.categories.add(new CategoryHelper("news_tech", "Tech"));
        later.categories.add(new CategoryHelper("news_world", "World"));
        later.categories.add(new CategoryHelper("news_food", "Food"));
        new ChannelRunnable(manager, later).run();

        // The subscriptions follow the new list, so Sports drops out; Food is not subscribed but
        // is recorded as new.
        assertEquals(Arrays.asList("0", "news_tech", "news_world"), ids(manager));
        assertTrue(manager.newCategories.containsKey("news_food"));
        assertTrue(manager.isNewCategory("news_food"));
        assertTrue(manager.allCategories.get("news_food").isNew);

        manager.removeNewCategory("news_food");
        // Once removeNewCategory and saveNewCategories have run, a new manager no longer sees Food
        // as new but still offers it as not subscribed.
        manager.saveNewCategories();
        CategoryManager again = new CategoryManager(context);
        assertFalse(again.newCategories.containsKey("news_food"));
        assertEquals(Arrays.asList((Object) "news_food"), again.getCategoryItems(false));
    }
}
