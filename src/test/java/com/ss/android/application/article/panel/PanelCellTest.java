package com.ss.android.application.article.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.article.base.R;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelCellTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * A channel's list places the server's panel at its row; the panel fetches its page and then
     * its data, shows the page at the panel's height on the day background, and hands the data to
     * the page once the page has loaded.
     */
    @Test
    public void aPanelRowLoadsItsPageAndHandsItTheData() throws Exception {
        List<NewsData.Panel> panels = server.data().panelsIn("news_world");
        assertEquals(1, panels.size());
        NewsData.Panel panel = panels.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("category", panel.category).putExtra("channel_name", "World");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview).findViewById(android.R.id.list);

        WebView page = null;
        ShadowWebView.LoadDataWithBaseURL loaded = null;
        for (int i = 0; i < 250 && (loaded == null || !fetched("/panel/data")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            View row = list.getChildAt(list.getHeaderViewsCount() + panel.position);
            page = row != null && row.getTag() instanceof PanelViewHolder ? ((PanelViewHolder) row.getTag()).webView : null;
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

        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, loaded.baseUrl);
        String handed = null;
        for (int i = 0; i < 50 && (handed == null || !handed.contains("panelData")); i++) {
            ShadowLooper.idleMainLooper();
            handed = Shadows.shadowOf(page).getLastLoadedUrl();
        }
        assertTrue(handed, handed.contains("new CustomEvent('panelData'"));
        assertTrue(handed, handed.contains("Harbor City"));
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
