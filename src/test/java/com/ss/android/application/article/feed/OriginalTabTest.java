/*
 * Opens the main screen, switches to the World tab, taps the harvest article's row, and checks the
 * article page's two views. The page starts on the instant view, with the title bar's tab button
 * shown and selected. Clicking that button shows the original web view loaded with the article's
 * URL and clears the selection. The article's data comes from the StandInServer rule.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** An article with an instant (transcoded) view beside its original web page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OriginalTabTest {
    /** "Farmers report a strong apple harvest after a mild summer", in the World feed. */
    private static final long HARVEST = 6600000000001005L;

    @Rule
    public final StandInServer server = new StandInServer();

    @After
    public void close() throws Exception {
        // JUnit runs @After even when the test fails, so FeedRows.closeAll is called after every
        // test.
        FeedRows.closeAll();
    }

    @Test
    public void theTitleBarsTabButtonOpensTheOriginalPage() throws Exception {
        NewsData.Article article = server.data().article(HARVEST);
        Launcher launcher = new Launcher("original-tab");
        MainActivity main = launcher.start();
        Launcher.tab(main.findViewById(R.id.category_strip), "World").performClick();
        // Gives the World feed time to load its rows before the harvest row is tapped.
        Launcher.settle(30);
        Activity page = FeedRows.tap(Launcher.shownFeed(main).listView, HARVEST);
        // the page opens on the instant view (the article's content); the title bar offers the original
        WebView original = (WebView) page.findViewById(R.id.top_webview_origin);
        View tab = page.findViewById(R.id.smart_btn);
        assertEquals(View.GONE, original.getVisibility());
        assertTrue(tab.isShown());
        // The selected state marks the instant view as the one showing, and the click below must
        // clear it.
        assertTrue(tab.isSelected());
        launcher.save(page.getWindow().getDecorView(), "instant");

        tab.performClick();
        Launcher.settle(5);
        // After the click the original web view itself must be on screen, not just present in the
        // layout.
        assertTrue(original.isShown());
        assertFalse(tab.isSelected());
        String loaded = shadowOf(original).getLastLoadedUrl();
        // The loaded URL is the article URL with a fragment after '#', so only the prefix up to
        // the '#' is compared. The message argument prints the actual URL if the check fails.
        assertTrue(loaded, loaded.startsWith(article.articleUrl + "#"));
        launcher.save(page.getWindow().getDecorView(), "original");
    }
}
