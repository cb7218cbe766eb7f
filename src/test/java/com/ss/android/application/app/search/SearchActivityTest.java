/*
 * Exercises SearchActivity against the server rule. A search loads a results page into the
 * WebView, and a link in that page is routed through AdsAppActivity. History is checked through
 * SearchHistoryManager, whose singleton is dropped by reflection so that the list is read back
 * from storage as a new process would see it. The tests cover newest-first order in the dropdown,
 * deleting one entry, searching again from a row, clearing everything, and a 100-entry cap that
 * drops the oldest entry.
 */
package com.ss.android.application.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.uilib.base.SSAutoCompleteTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SearchActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private final Application application = RuntimeEnvironment.getApplication();

    /** The history as a new process reads it back from where it was saved. */
    private List<String> savedHistory() throws Exception {
        // Nulling the static field makes getInstance build a new manager, so getHistory shows what
        // was saved, not what an old instance held in memory.
        Field instance = SearchHistoryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SearchHistoryManager.getInstance(application).getHistory();
    }

    @Before
    public void startWithoutHistory() throws Exception {
        // Runs before each test so that no manager left over from an earlier test carries its
        // in-memory list across.
        savedHistory();
    }

    private static void search(SearchActivity activity, String query) throws InterruptedException {
        ((SSAutoCompleteTextView) activity.findViewById(R.id.search_input)).setText(query);
        Thread.sleep(600); // two searches closer than a fast click count as one
        activity.findViewById(R.id.right_btn_search).performClick();
    }

    @Test
    public void aSearchShowsTheServersResultsWhoseLinkOpensTheArticle() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "Stone Bridge");

        WebView webView = (WebView) activity.findViewById(R.id.webview);
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertEquals("Stone Bridge", Uri.parse(loaded).getQueryParameter("query"));
        String page;
        // The shadow WebView records the URL without rendering it, so the results page is fetched
        // directly from the server and its first href is taken.
        try (InputStream in = new URL(loaded).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());

        // a tap on the result goes through the app's deep-link screen
        assertTrue(Shadows.shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&")));
        Intent opened = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(AdsAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("detail", opened.getData().getHost());
        assertEquals("6600000000001009", opened.getData().getQueryParameter("group_id"));
        assertTrue(SearchHistoryManager.getInstance(application).containsHistory("Stone Bridge"));
    }

    @Test
    public void theHistoryDropdownListsNewestFirstAndForgetsWhatIsDeletedOrCleared() throws Exception {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        search(first.get(), "ferry");
        search(first.get(), "tennis");
        search(first.get(), "solar");
        first.pause().stop().destroy();

        ActivityController<SearchActivity> second = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = second.get();
        ListAdapter dropdown = ((SSAutoCompleteTextView) activity.findViewById(R.id.search_input)).getAdapter();
        // Three entries give four rows, because the last row is the clear-all row used below; the
        // rows fill after setup, hence the polling.
        awaitRows(dropdown, 4);
        assertEquals(Arrays.asList("solar", "tennis", "ferry"), Arrays.asList(dropdown.getItem(0), dropdown.getItem(1), dropdown.getItem(2)));

        // the delete button of "tennis" forgets it at once
        dropdown.getView(1, null, null).findViewById(R.id.delete_btn).performClick();
        // Deleting row 1 leaves 3 rows, two entries plus the clear row, and moves ferry up. The
        // saved list reads oldest first, so it is the dropdown's order reversed.
        assertEquals(3, dropdown.getCount());
        assertEquals("ferry", dropdown.getItem(1));
        assertEquals(Arrays.asList("ferry", "solar"), new ArrayList<String>(savedHistory()));

        // a tap on a row searches it again
        Thread.sleep(600);
        dropdown.getView(1, null, null).performClick();
        assertEquals("ferry", Uri.parse(Shadows.shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl()).getQueryParameter("query"));

        // the last row clears everything, kept once the screen closes
        dropdown.getView(dropdown.getCount() - 1, null, null).performClick();
        // After clear-all even the clear row is gone; the stored list is checked only after the
        // screen is destroyed.
        assertEquals(0, dropdown.getCount());
        second.pause().stop().destroy();
        assertEquals(0, savedHistory().size());
    }

    @Test
    public void aFullHistoryKeepsTheNewestSearches() throws Exception {
        SearchHistoryManager history = SearchHistoryManager.getInstance(application);
        // Stores query 1 (oldest) through query 100 and saves them before the screen opens, so the
        // list is full when harvest is searched.
        for (int i = 1; i <= 100; i++) {
            history.addHistory("query " + i);
        }
        history.saveHistory();
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        search(screen.get(), "harvest");
        screen.pause().stop().destroy();

        List<String> saved = savedHistory();
        // Adding to a full list keeps 100 entries by dropping query 1, so query 2 becomes index 0
        // and harvest, the newest, is index 99.
        assertEquals(100, saved.size());
        assertEquals("harvest", saved.get(99));
        assertEquals("query 2", saved.get(0));
    }

    private static void awaitRows(ListAdapter adapter, int rows) throws InterruptedException {
        // Makes up to 200 rounds of idling the main looper and sleeping 10 ms, about two seconds
        // in all; the final assert reports the real count on timeout.
        for (int i = 0; i < 200 && adapter.getCount() != rows; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(rows, adapter.getCount());
    }
}
