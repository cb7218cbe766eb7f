package com.ss.android.application.article.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelCellTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /** A channel's list places the server's panel at its row, which shows the panel's data. */
    @Test
    public void aPanelRowLoadsItsPageAndHandsItTheData() throws Exception {
        NewsData.Panel panel = server.data().panelsIn("news_world").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category", panel.category).putExtra("channel_name", "World");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        showsItsData(activity, (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list));
    }

    /** The main screen's World tab places the same panel in its feed, and it shows its data too. */
    @Test
    public void aPanelRowInTheMainFeedShowsItsData() throws Exception {
        Launcher launcher = new Launcher("panel");
        MainActivity main = launcher.start();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
        tabs.getChildAt(server.data().categories().size() - 1).performClick();
        Launcher.settle(10);
        ArticleRecentFragment feed = Launcher.shownFeed(main);
        assertEquals("news_world", feed.getCategory());
        showsItsData(main, (ListView) feed.getView().findViewById(R.id.listview).findViewById(android.R.id.list));
        launcher.save(main.getWindow().getDecorView(), "World");
    }

    /**
     * The panel fetches its page and then its data, shows the page at the panel's height on the
     * day background, and hands the data to the page once the page has loaded.
     */
    private void showsItsData(Activity activity, ListView list) throws Exception {
        NewsData.Panel panel = server.data().panelsIn("news_world").get(0);
        WebView page = null;
        ShadowWebView.LoadDataWithBaseURL loaded = null;
        PanelViewHolder holder = null;
        for (int i = 0; i < 250 && (loaded == null || !holder.cellRef.panelData.dataFlag); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            relayout(activity, page);
            View row = list.getChildAt(list.getHeaderViewsCount() + panel.position);
            holder = row != null && row.getTag() instanceof PanelViewHolder ? (PanelViewHolder) row.getTag() : null;
            page = holder != null ? holder.webView : null;
            loaded = page != null ? Shadows.shadowOf(page).getLastLoadDataWithBaseURL() : null;
        }
        assertNotNull("the panel's page", loaded);
        assertTrue(fetched("/panel/template"));
        assertTrue(fetched("/panel/data"));
        assertTrue(loaded.data.contains("document.addEventListener('panelData'"));
        // The app's own settings and scripts go into the page.
        assertTrue(loaded.data.contains("dayMode: true"));
        assertTrue(loaded.data.contains("file:///android_asset/article/jsBridge.js"));
        assertEquals((int) (panel.cellHeight * activity.getResources().getDisplayMetrics().density),
                page.getLayoutParams().height);
        assertEquals(activity.getResources().getColor(R.color.activity_bg_color), Shadows.shadowOf(page).getBackgroundColor());

        // The page has loaded; the row is bound again as the list lays out, and its page gets the data.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, loaded.baseUrl);
        ListAdapter rows = list.getAdapter();
        ((BaseAdapter) (rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows)).notifyDataSetChanged();
        relayout(activity, page);
        String handed = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(handed, handed.contains("new CustomEvent('panelData'"));
        assertTrue(handed, handed.contains("Harbor City"));
    }

    /**
     * Lays the window out again at its own size, as a device does after the row's web view takes its
     * new height (Robolectric's WebView stores new layout params without asking for a layout).
     */
    private static void relayout(Activity activity, View page) {
        if (page != null) {
            page.requestLayout();
        }
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
    }

    private boolean fetched(String path) {
        for (RecordedRequest r : server.requests()) {
            if (r.path.endsWith(path)) {
                return true;
            }
        }
        return false;
    }
}
