/*
 * Covers the feed row menu popup on the main screen with a live server. The test waits for a list
 * with at least three article rows. It then uses the popup three ways: a tap outside its buttons
 * only closes it, "hide" removes the row and records a hide action, and "save" records a repin so
 * that the next opening offers to undo it. Touches go through the popup's root layout after it is
 * drawn, and idle both runs the main looper and sleeps in real time so background requests
 * progress. The helpers find the visible list breadth-first and pick rows by their title text.
 */
package com.ss.android.application.article.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DislikePopupTest {
    /**
     * Every action the popup sends lands in this server's recorded data.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * A feed row's menu icon opens the popup: a tap beside its buttons only closes it, "hide"
     * takes the row off the list and tells the server, "save" favourites the row's article there.
     */
    @Test
    public void theRowMenuHidesOrSavesTheRow() throws Exception {
        // The full main screen, created, started and resumed, with its feed pager.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = null;
        // Polls up to 250 times, 20 ms each, looking up the shown list again each time, until it
        // has three article rows; row 0 is left alone.
        for (int i = 0; i < 250 && (list == null || rows(list).size() < 3); i++) {
            idle(20);
            list = shownList(activity.findViewById(R.id.view_pager));
        }
        List<View> rows = rows(list);
        String hidden = title(rows.get(1));
        String saved = title(rows.get(2));

        // A tap beside the popup's buttons closes it and does nothing to the row.
        DislikeDialog popup = openMenu(rows.get(1));
        // A point one pixel in from the root's top-left corner, away from any button.
        tap(popup, 1, 1);
        assertFalse(popup.isShowing());
        // No action reached the server, so the outside tap did nothing to the row.
        assertEquals(0, server.data().actions().size());

        popup = openMenu(rows.get(1));
        View hide = popup.findViewById(R.id.hide_story);
        int[] at = new int[2];
        int[] root = new int[2];
        hide.getLocationInWindow(at);
        popup.rootLayout.getLocationInWindow(root);
        // Centre of the hide button in the root's coordinates: window position minus the root's
        // position, plus half the size. For example, a button at (200, 300) of size 80×40 inside a
        // root at (20, 100) is tapped at (220, 220).
        tap(popup, at[0] - root[0] + hide.getWidth() / 2f, at[1] - root[1] + hide.getHeight() / 2f);
        assertFalse(popup.isShowing());
        List<String> titles = new ArrayList<String>();
        for (View row : rows(list)) {
            titles.add(title(row));
        }
        // The titles list is the failure message, so a failure shows what is still on screen.
        assertFalse(titles.toString(), titles.contains(hidden));

        // The saved row is found again by title because hiding the other row shifted the rows.
        popup = openMenu(row(list, saved));
        assertEquals(activity.getString(R.string.dislike_dlg_lable_save),
                ((TextView) popup.findViewById(R.id.save_story)).getText().toString());
        popup.findViewById(R.id.save_story).performClick();
        boolean hideSent = false;
        boolean repinSent = false;
        // Hide and repin requests finish independently, so the test polls until both are recorded.
        // Titles are resolved through the server's article lookup because the actions carry only
        // group ids.
        for (int i = 0; i < 250 && !(hideSent && repinSent); i++) {
            idle(20);
            for (NewsData.Action a : server.data().actions()) {
                hideSent |= "hide".equals(a.action) && hidden.equals(server.data().article(a.groupId).title);
                repinSent |= "repin".equals(a.action) && saved.equals(server.data().article(a.groupId).title);
            }
        }
        assertTrue(hideSent);
        assertTrue(repinSent);
        // Opened again, the popup offers to take the favourite back.
        popup = openMenu(row(list, saved));
        // The label switching to "unsave" shows the popup reads the row's new favourite state.
        assertEquals(activity.getString(R.string.dislike_dlg_lable_unsave),
                ((TextView) popup.findViewById(R.id.save_story)).getText().toString());
    }

    /** A tap on the popup at (x, y) of its root, as the screen delivers it once the popup is drawn. */
    private static void tap(DislikeDialog popup, float x, float y) throws InterruptedException {
        // The decor is drawn into a bitmap of its own size before the touch. It must already be
        // laid out, since a zero width or height makes createBitmap throw.
        View decor = popup.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        popup.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        popup.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // About half a second of looper and real time lets the dismissal and any request start.
        for (int i = 0; i < 25; i++) {
            idle(20);
        }
    }

    /**
     * Opens the popup of the given row and returns it, failing if the latest dialog is not
     * showing.
     */
    private static DislikeDialog openMenu(View row) throws InterruptedException {
        row.findViewById(R.id.popicon).performClick();
        idle(0);
        DislikeDialog popup = (DislikeDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The shown window gains the focus, as on a screen.
        popup.onWindowFocusChanged(true);
        idle(0);
        return popup;
    }

    /**
     * Runs main looper tasks due within ms and also sleeps ms, so background threads advance along
     * with the looper.
     */
    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(ms);
    }

    /**
     * Breadth-first search from root; the first shown ListView reached wins, and null means none
     * is on screen yet.
     */
    private static ListView shownList(View root) {
        ArrayDeque<View> queue = new ArrayDeque<View>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof ListView && v.isShown()) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** The article rows on screen, top first. */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.popicon) != null && title(list.getChildAt(i)) != null) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Fails the test with the missing title when no visible row matches.
     */
    private static View row(ListView list, String title) {
        for (View row : rows(list)) {
            if (title.equals(title(row))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Null when the view has no title view, which the caller uses to skip rows that are not
     * articles.
     */
    private static String title(View row) {
        TextView title = (TextView) row.findViewById(R.id.title);
        return title != null ? title.getText().toString() : null;
    }
}
