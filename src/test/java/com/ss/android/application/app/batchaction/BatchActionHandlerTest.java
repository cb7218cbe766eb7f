/*
 * Checks that BatchActionHandler sends favourite, unfavourite, share and digg actions to the
 * server, and that actions it cannot send wait in ItemActionStore until sendPending delivers them.
 * A main-looper Handler counts MSG_ACTIONS_SENT messages, and awaitSends idles the looper until
 * enough have arrived. favourites reads the server's repin list back so each send can be checked
 * there. The second test points the server setting at an unreachable address, queues two actions
 * and then restores the address before sending.
 */
package com.ss.android.application.app.batchaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ItemActionStore;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.framework.network.BaseApiUrls;
import com.ss.android.network.ServerSetting;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.NewsData;
import com.ss.android.network.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BatchActionHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();
    /**
     * Number of MSG_ACTIONS_SENT messages, read by awaitSends and checked against a running total.
     */
    private final AtomicInteger sends = new AtomicInteger();
    /**
     * Bound to the main looper, so it counts only when that looper is idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BatchActionHandler.MSG_ACTIONS_SENT) {
                sends.incrementAndGet();
            }
        }
    };



    private ArticleItem article(int index) {
        // The article at this index in the server's data, as an item the handler can act on.
        NewsData.Article a = server.data().articles().get(index);
        return new ArticleItem(ArticleCategory.ARTICLE, a.groupId, a.itemId, a.aggrType);
    }

    /** The group ids of the device's favourites list, as the server answers it, latest first. */
    private List<Long> favourites() throws Exception {
        String url = BaseApiUrls.buildApiUrl("/api/217/user/repin/list?order=desc&count=20");
        JSONObject json = new JSONObject(NetworkUtils.executeGet(-1, NetworkUtils.addCommonParams(url)));
        JSONArray items = json.getJSONObject("data").getJSONArray("items");
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject cell = items.getJSONObject(i);
            // Every listed item must be marked repinned and carry a repin time.
            assertEquals(1, cell.getInt("user_repin"));
            assertTrue(cell.getLong("user_repin_time") > 0);
            ids.add(cell.getLong("group_id"));
        }
        return ids;
    }

    private void awaitSends(int count) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds.
        for (int i = 0; i < 500 && sends.get() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no send in time", sends.get() >= count);
    }

    @Test
    public void aFavouriteReachesTheServersFavouritesList() throws Exception {
        ArticleItem first = article(0);
        ArticleItem second = article(1);
        int repins = server.data().article(first.groupId).repinCount;
        // The same handler, and so the same counter, is used for all three actions.
        BatchActionHandler actions = new BatchActionHandler(context, AppData.getInstance(), handler, null);

        actions.addAction(BatchActionHandler.ACTION_FAVORITE, first, 0L);
        awaitSends(1);
        actions.performAction(BatchActionHandler.ACTION_FAVORITE, second);
        awaitSends(2);

        // Nothing is left queued once the server has taken both favourites.
        assertEquals(0, ItemActionStore.getInstance(context).count());
        List<Long> expected = new ArrayList<Long>();
        expected.add(second.groupId);
        expected.add(first.groupId);
        // Latest first: the second favourite is listed ahead of the first.
        assertEquals(expected, favourites());
        // The server counts one more repin for the first article.
        assertEquals(repins + 1, server.data().article(first.groupId).repinCount);

        actions.recordAction(BatchActionHandler.ACTION_UNFAVORITE, first);
        awaitSends(3);
        expected.remove(first.groupId);
        assertEquals(expected, favourites());
        // The unfavourite takes the first article off the list and brings its repin count back.
        assertEquals(repins, server.data().article(first.groupId).repinCount);
    }

    @Test
    public void actionsWaitInTheQueueUntilTheServerTakesThem() throws Exception {
        ArticleItem item = null;
        // Takes the first article, in index order, that has at least one comment.
        for (int i = 0; item == null; i++) {
            if (!server.data().commentsOf(article(i).groupId).isEmpty()) {
                item = article(i);
            }
        }
        long commentId = server.data().commentsOf(item.groupId).get(0).id;
        int diggs = server.data().comment(commentId).diggCount;
        System.setProperty(ServerSetting.PROPERTY, StandInServer.NOWHERE); // the server cannot be reached
        BatchActionHandler actions = new BatchActionHandler(context, AppData.getInstance(), handler, null);
        actions.addShareAction(BatchActionHandler.ACTION_FAVORITE, item, 7L, java.util.Arrays.asList("twitter"));
        actions.sendAction("digg", commentId, item);
        // Both sends are reported as done even though the server could not be reached.
        awaitSends(2);
        // So both actions stay queued, and the server has received none.
        assertEquals(2, ItemActionStore.getInstance(context).count());
        assertTrue(server.data().actions().isEmpty());

        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        BatchActionService.cancelAll();
        final AtomicInteger done = new AtomicInteger();
        BatchActionHandler.sendPending(context, new Runnable() {
            @Override
            public void run() {
                done.incrementAndGet();
            }
        });
        // This wait does not idle the main looper, so the callback arrives without it.
        for (int i = 0; i < 500 && done.get() == 0; i++) {
            Thread.sleep(20);
        }

        assertEquals(0, ItemActionStore.getInstance(context).count());
        List<NewsData.Action> received = server.data().actions();
        // Both queued actions arrive in the order they were made.
        assertEquals(2, received.size());
        assertEquals("repin", received.get(0).action);
        // The share action carries its platforms and the source id 7 given when it was added.
        assertTrue(received.get(0).json.contains("\"platforms\":[\"twitter\"]"));
        assertTrue(received.get(0).json.contains("\"source_id\":7"));
        assertEquals("digg", received.get(1).action);
        // The digg arrives as a comment action, with the group id of the article it was made on.
        assertEquals(BatchActionHandler.TARGET_COMMENT, received.get(1).targetType);
        assertEquals(item.groupId, received.get(1).groupId);
        assertEquals(1, favourites().size());
        // The comment's digg count is one higher than before.
        assertEquals(diggs + 1, server.data().comment(commentId).diggCount);
    }
}
