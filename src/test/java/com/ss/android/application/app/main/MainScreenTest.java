/*
 * Starts the whole main screen through Launcher against the StandInServer rule, then checks it
 * through its views and through the requests the server recorded. feedCategories reads the
 * category query of every /article/feed request in order, so a test can look at the newest request
 * or count how many were sent. Launcher.settle is called after each tap that sets off asynchronous
 * work, and only then are the asserts run.
 */
package com.ss.android.application.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;
import com.ss.android.stubserver.RecordedRequest;
import com.ss.android.uilib.slidingmenu.SlidingMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final StandInServer server = new StandInServer();


    /**
     * Builds a fresh list on each call, so a before-and-after comparison has to call it twice.
     */
    private List<String> feedCategories() {
        List<String> out = new ArrayList<>();
        for (RecordedRequest r : server.requests()) {
            if (r.path.endsWith("/article/feed")) {
                out.add(r.query.get("category"));
            }
        }
        return out;
    }

    @Test
    public void theTabsComeFromTheServerATabLoadsItsCategoryAndTheTitleRefreshes() {
        MainActivity main = new Launcher("main").start();
        List<String> names = new ArrayList<>();
        for (NewsData.Category c : server.data().categories()) {
            names.add(c.name);
        }
        // The strip's text must equal the server's category names, in order, joined by " | ".
        assertEquals(String.join(" | ", names), Launcher.text(main.findViewById(R.id.category_strip)));

        // The strip's first child holds one view per tab; child 1 is the second category, which
        // the asserts below expect to be news_tech.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        Launcher.settle(30);
        assertEquals("news_tech", Launcher.shownFeed(main).getCategory());
        assertEquals("news_tech", feedCategories().get(feedCategories().size() - 1));

        // Remembers how many feed requests exist, so the title tap can be shown to send exactly
        // one more, for the same category.
        int sent = feedCategories().size();
        main.findViewById(R.id.title_click_layout).performClick();
        Launcher.settle(30);
        assertEquals(sent + 1, feedCategories().size());
        assertEquals("news_tech", feedCategories().get(sent));
    }

    @Test
    public void theDrawerOpensAndBackClosesItThenTwoBacksLeave() {
        MainActivity main = new Launcher("drawer").start();
        main.findViewById(R.id.top_head).performClick();
        Launcher.settle(10);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.onBackPressed();
        Launcher.settle(10);
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // A tap on the menu's side as it starts sliding open lets it finish opening.
        SlidingMenu menu = main.getSlidingMenu();
        main.findViewById(R.id.top_head).performClick();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up at time 0, landing 2 px from the left edge at half the menu's
            // height.
            menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, menu.getHeight() / 2f, 0));
        }
        Launcher.settle(10);
        // Fully open means the content has been translated by the whole menu width.
        assertEquals(menu.getMenu().getWidth(), menu.getContent().getTranslationX(), 0f);
        main.onBackPressed();
        Launcher.settle(10);

        // With the drawer already closed, the first back press only shows the continuous-back tip,
        // and the second one finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.back_pressed_continuous_tip), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Launcher.settle(5);
        assertTrue(main.isFinishing());
    }
}
