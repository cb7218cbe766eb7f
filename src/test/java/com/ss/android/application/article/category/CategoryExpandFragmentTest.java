/*
 * Checks the channel manager opened from the main screen's channel icon. Channels removed and
 * reordered in edit mode, followed by a tap that closes the manager, must leave CategoryManager's
 * subscribed list, the tab strip and the pager in the edited order. idle runs the main looper and
 * also sleeps for real time, so work off the main thread has time to finish. texts reads tag
 * labels in on-screen order, not child order, and drag sends a synthetic down, move and up gesture
 * from one tag's centre to another's.
 */
package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CategoryExpandFragmentTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * The channel manager from the main screen's channel icon: in edit mode a tap removes a
     * channel and a drag moves one; tapping a channel then closes it on that channel, and the
     * tabs follow.
     */
    @Test
    public void editedChannelsBecomeTheTabsAndTheTappedOneOpens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.category_strip);
        // The strip shows its four tabs only after the channel list arrives; this waits up to 250
        // rounds of 20 ms.
        for (int i = 0; i < 250 && texts(strip).size() < 4; i++) {
            idle(20);
        }
        assertEquals("[Top, Tech, Sports, World]", texts(strip).toString());

        // The icon adds the manager fragment under the tag "category_expand"; idle(0) runs the
        // pending transaction so findFragmentByTag can find it.
        activity.findViewById(R.id.icon_category).performClick();
        idle(0);
        CategoryExpandFragment manager = (CategoryExpandFragment)
                activity.getSupportFragmentManager().findFragmentByTag("category_expand");
        // mine holds the subscribed channels and others the ones offered for adding; a removed
        // channel moves from the first to the second.
        ViewGroup mine = (ViewGroup) manager.rootView.findViewById(R.id.tag_layout);
        ViewGroup others = (ViewGroup) manager.rootView.findViewById(R.id.recommend_tag_layout);
        TextView edit = (TextView) manager.rootView.findViewById(R.id.edit_btn);
        assertEquals("[Top, Tech, Sports, World]", texts(mine).toString());

        edit.performClick();
        // Edit mode shows in the button, whose text switches to the done_order string.
        assertEquals(activity.getString(R.string.done_order), edit.getText().toString());
        // In edit mode a tap removes the channel instead of opening it.
        tag(mine, "Tech").performClick();
        assertEquals("[Top, Sports, World]", texts(mine).toString());
        assertEquals("[Tech]", texts(others).toString());
        // Dropping World onto the place of Sports puts World before Sports.
        drag(mine, tag(mine, "World"), tag(mine, "Sports"));
        assertEquals("[Top, World, Sports]", texts(mine).toString());

        // Leaving edit mode makes a tap open the channel; the 30 idles give the fragment time to
        // close and the tabs time to follow.
        edit.performClick();
        tag(mine, "World").performClick();
        for (int i = 0; i < 30; i++) {
            idle(20);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("category_expand"));
        // subscribedCategories is keyed by id in the user's order, and "0" is the Top channel.
        assertEquals("[0, news_world, news_sports]",
                CategoryManager.getInstance(activity).subscribedCategories.keySet().toString());
        assertEquals("[Top, World, Sports]", texts(strip).toString());
        // World is now the tab at index 1, so the pager showing item 1 means the tapped channel
        // opened.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, then sleeps the same time
     * for real; idle(0) only runs what is already due.
     */
    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(ms);
    }

    /** The texts shown in a tag layout or a tab strip, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<View>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
            // Only a group whose first child is a TextView is sorted as tags; other groups keep
            // their child order. Tags sort by row, then by left edge within a row, so a tag at top
            // 0, left 200 comes before one at top 40, left 0.
            if (group.getChildCount() > 0 && group.getChildAt(0) instanceof TextView) {
                // Tags: their order on screen, which a drag changes without reordering the children.
                children.sort((a, b) -> a.getTop() != b.getTop() ? a.getTop() - b.getTop() : a.getLeft() - b.getLeft());
            }
            for (View child : children) {
                out.addAll(texts(child));
            }
        }
        return out;
    }

    /**
     * Looks only at direct children and assumes each one is a TextView; if no tag matches, the
     * test fails.
     */
    private static View tag(ViewGroup tags, String text) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (text.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + text);
    }

    /** Presses on one tag, moves onto another one's place and lets go. */
    private static void drag(ViewGroup tags, View from, View to) throws InterruptedException {
        // Measures and lays out the tags at their current bounds first, so the centres read below
        // are real positions.
        tags.measure(View.MeasureSpec.makeMeasureSpec(tags.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tags.getHeight(), View.MeasureSpec.EXACTLY));
        tags.layout(tags.getLeft(), tags.getTop(), tags.getRight(), tags.getBottom());
        float x = (from.getLeft() + from.getRight()) / 2f;
        float y = (from.getTop() + from.getBottom()) / 2f;
        float toX = (to.getLeft() + to.getRight()) / 2f;
        // All events share one down time, as a single gesture needs; the moves are 16 ms apart and
        // the up comes at 200 ms.
        long down = SystemClock.uptimeMillis();
        tags.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps along x at a fixed y; on a drag from x 100 to 300, step 5 is at 200.
            float at = x + (toX - x) * step / 10f;
            tags.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, at, y, 0));
        }
        tags.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, y, 0));
        // Lays out again so the tags' new positions are in place for texts, which sorts by them.
        tags.measure(View.MeasureSpec.makeMeasureSpec(tags.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tags.getHeight(), View.MeasureSpec.EXACTLY));
        tags.layout(tags.getLeft(), tags.getTop(), tags.getRight(), tags.getBottom());
        assertTrue(tags.getChildCount() > 0);
    }
}
