/*
 * Tests the favourites screen against the server's stored repins. The first test seeds two
 * favourites for the requests' device id. It opens the screen through the main drawer, checks the
 * list comes back newest first, then uses edit mode to delete a row and checks the row is gone
 * from the list and from the server. The second test seeds 21 favourites and checks the first load
 * keeps going until every row is listed. Both tests wait by polling: the idle helper runs the main
 * looper and sleeps, and titles settles the window before reading rows.
 */
package com.ss.android.application.article.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteActivityTest {
    /**
     * Holds the favourites the tests seed and the deletions they check.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * The drawer opens the favourites, whose list comes from the server; in edit mode a row's
     * delete shows on screen and takes the row off here and there.
     */
    @Test
    public void theListComesFromTheServerAndEditModeDeletesARow() throws Exception {
        Launcher launcher = new Launcher("favourites");
        MainActivity main = launcher.start();
        // The device the app's requests name (none yet: the server then keys on "").
        String device = new NetworkUtils.DefaultParamsListener(RuntimeEnvironment.getApplication()).getParams().get("device_id");
        // Favourites are stored per device id, so the seeding must use the same key the app's
        // requests will send.
        String owner = device != null ? device : "";
        NewsData.Article older = server.data().articles().get(3);
        NewsData.Article newer = server.data().articles().get(5);
        // The larger value on the newer article is why it must come first in the list below.
        server.data().setRepin(owner, older, true, 1765800000L);
        server.data().setRepin(owner, newer, true, 1765800100L);

        // The top head opens the side drawer, which is settled before its items are read.
        main.findViewById(R.id.top_head).performClick();
        Launcher.settle(10);
        ViewGroup items = (ViewGroup) main.findViewById(R.id.item_container);
        // Finds the favourites item by its label; any matching child is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (main.getString(R.string.left_drawer_item_favorite).equals(Launcher.text(items.getChildAt(i)))) {
                items.getChildAt(i).performClick();
            }
        }
        // The drawer's intent builds the favourites screen, so it starts the way the drawer would
        // start it.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
        TextView edit = (TextView) activity.findViewById(R.id.right_text);
        // Polls up to 250 times until both seeded favourites are listed.
        for (int i = 0; i < 250 && titles(list).size() < 2; i++) {
            idle();
        }
        assertEquals("[" + newer.title + ", " + older.title + "]", titles(list).toString());
        // Edit is enabled only once the list has rows.
        assertTrue(edit.isEnabled());

        edit.performClick();
        // Called for its settle and layout, so the rows show their edit mode before they are read.
        titles(list);
        assertEquals(activity.getString(R.string.favorite_btn_cancel), edit.getText().toString());
        launcher.save(activity.getWindow().getDecorView(), "edit");
        // The first data row, just after the headers, is the newer article.
        View delete = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(activity.getString(R.string.favorite_btn_delete), ((TextView) delete).getText().toString());
        // on screen: inside the list's width
        Rect shown = new Rect();
        assertTrue(delete.getGlobalVisibleRect(shown));
        // A visible width equal to the full width means the delete button is not clipped by the
        // list.
        assertEquals(delete.getWidth(), shown.width());
        delete.performClick();
        idle();
        // The list drops the row right away, before the server confirms.
        assertEquals("[" + older.title + "]", titles(list).toString());

        // The server removal runs separately, so the test polls until one repin remains.
        for (int i = 0; i < 250 && server.data().repinsOf(owner).size() > 1; i++) {
            idle();
        }
        assertEquals(1, server.data().repinsOf(owner).size());
        assertEquals(older.groupId, server.data().repinsOf(owner).get(0).article.groupId);
    }

    /** More favourites than one page: the first load goes on to the next page by itself. */
    @Test
    public void aFirstPageWithMoreLoadsTheNextPage() throws Exception {
        new Launcher("favourites-more").start();
        String device = new NetworkUtils.DefaultParamsListener(RuntimeEnvironment.getApplication()).getParams().get("device_id");
        List<NewsData.Article> articles = server.data().articles();
        // 21 favourites, more than one page holds, with increasing values so their order is fixed.
        for (int i = 0; i < 21; i++) {
            server.data().setRepin(device != null ? device : "", articles.get(i), true, 1765800000L + i);
        }
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);
        // Every favourite must show as a row once the follow-up page has loaded.
        int rows = list.getHeaderViewsCount() + 21 + list.getFooterViewsCount();
        for (int i = 0; i < 250 && list.getCount() < rows; i++) {
            idle();
        }
        assertEquals(rows, list.getCount());
    }

    /**
     * Runs all pending main looper tasks, then sleeps 20 ms so background loading can progress.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(20);
    }

    /** The titles of the rows on screen (once the window has laid out), top first. */
    private static List<String> titles(ListView list) {
        // Settles the window first so the rows read reflect the latest layout; only visible titles
        // count.
        Launcher.settle(1);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getVisibility() == View.VISIBLE) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }
}
