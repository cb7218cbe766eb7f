/*
 * Exercises the text article screen opened from a news_tech feed row, with the server rule as the
 * only data source. Each test drives the real views (clicks, dialogs, scrolling) and then checks
 * either the UI or what reached the server. It reads the requests through the asked helper and the
 * recorded actions through actionsOn. The tests cover template loading, related rows and comment
 * paging; favourite, like and share; the night, font, brightness and report menu; the address bar,
 * picture links and related navigation; merging fresh article info; and the retry path.
 * ThemeManager and AppData are process-wide singletons, so the @After step resets night mode.
 */
package com.ss.android.application.article.detail.ui;

import static com.ss.android.application.article.detail.FeedRows.idle;
import static com.ss.android.application.article.detail.FeedRows.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RangeSeekbar;
import com.ss.android.application.article.gallery.ImageGalleryDialog;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.report.ReportActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A web/text article opened from a feed row (NewDetailActivity hosting DetailFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DetailFragmentTest {
    /** "City library opens a free coding lab for teens", the newest of news_tech. */
    private static final long LIBRARY = 6600000000001001L;

    /**
     * Gives each test fresh articles, comments and recorded requests.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Cleanup runs after every test, including failed ones.
     */
    @After
    public void closeAndBackToDay() throws Exception {
        FeedRows.closeAll();
        // Night mode lives on the ThemeManager singleton, so without this reset the test after the
        // display-menu test would start in night mode.
        ThemeManager.getInstance().setNightMode(false);
    }

    /**
     * The article fragment is the one placed in R.id.frame; the cast fails if another fragment
     * type is there.
     */
    private static DetailFragment page(NewDetailActivity activity) {
        return (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Reads the title of the given child of the related list; the row must already be inflated, or
     * getChildAt returns null and this throws.
     */
    private static String titleOfRow(View root, int row) {
        View item = ((ViewGroup) root.findViewById(R.id.related_news)).getChildAt(row);
        return ((TextView) item.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Returns the action names the server recorded for one article, in recording order, duplicates
     * included.
     */
    private List<String> actionsOn(long groupId) {
        List<String> names = new ArrayList<String>();
        for (NewsData.Action action : server.data().actions()) {
            if (action.groupId == groupId) {
                names.add(action.action);
            }
        }
        return names;
    }

    /**
     * Counts recorded requests whose path ends with the given suffix and, when a parameter is
     * given, whose query holds that value. A null param matches any query. For example,
     * asked("/comment/list", "offset", "20") counts only second-page comment requests.
     */
    private int asked(String path, String param, String value) {
        int n = 0;
        for (RecordedRequest r : server.requests()) {
            if (r.path.endsWith(path) && (param == null || value.equals(r.query.get(param)))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aFeedRowShowsTheArticleInTheLocalTemplateWithRelatedArticlesAndPagedComments() throws Exception {
        NewsData.Article a = server.data().article(LIBRARY);
        // The 25 added comments bring the article to 28 comments in all, as the badge check below
        // shows.
        for (int i = 0; i < 25; i++) {
            server.data().addComment(LIBRARY, "Reader comment " + i, "Reader " + i);
        }
        NewDetailActivity activity = FeedRows.open("news_tech", LIBRARY);
        final ListView comments = page(activity).detailViews.listView;
        // The first page holds 20 comments, plus the 2 and 1 rows that surround them in the list.
        idleUntil(() -> comments.getCount() == 2 + 20 + 1);

        ShadowWebView.LoadDataWithBaseURL body = shadowOf(page(activity).detailViews.webView).getLastLoadDataWithBaseURL();
        // The body is loaded against the local asset folder, with the article's item id in the
        // base URL's query.
        assertTrue(body.baseUrl.startsWith("file:///android_asset/article/?item_id=" + LIBRARY));
        assertTrue(body.data.contains(a.content));
        // The template pulls in its script by a relative name, which resolves against that asset
        // base URL.
        assertTrue(body.data.contains("src=\"android.js\""));
        // The first related row is the second article of news_tech, not the one being read.
        assertEquals(server.data().articlesIn("news_tech").get(1).title, titleOfRow(activity.getWindow().getDecorView(), 0));
        TextView badge = (TextView) activity.findViewById(R.id.action_comment_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // 28 is the server's total, not the 20 comments loaded so far.
        assertEquals("28", badge.getText().toString());

        // Scrolled to the end of the list, the next page of comments follows.
        comments.setSelectionFromTop(comments.getCount() - 2, -comments.getHeight());
        idleUntil(() -> comments.getCount() == 2 + 28 + 1);
        // After the scroll the list holds all 28 comments (2 + 28 + 1 rows), fetched by exactly
        // one request for offset 20, which picks up where the first page's 20 ended.
        assertEquals(1, asked("/comment/list", "offset", "20"));
    }

    @Test
    public void favouriteLikeAndTheShareSheetReachTheServer() throws Exception {
        NewDetailActivity activity = FeedRows.open("news_tech", LIBRARY);
        final TextView likes = (TextView) activity.findViewById(R.id.detail_like_text);
        // Waiting for the server's like count gives the click below a known starting value.
        idleUntil(() -> "9".contentEquals(likes.getText()));

        activity.findViewById(R.id.action_favor).performClick();
        activity.findViewById(R.id.detail_like_ll).performClick();
        // The like count goes up at once, from 9 to 10, without waiting for the server.
        assertEquals("10", likes.getText().toString());
        activity.findViewById(R.id.action_repost).performClick();
        // Lets the share sheet dialog show before its rows are read.
        idle(100);
        RecyclerView sheet = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The third row of the sheet must be the system "More" entry; clicking it opens the
        // chooser.
        assertEquals("More", ((TextView) sheet.getChildAt(2).findViewById(R.id.text)).getText().toString());
        sheet.getChildAt(2).performClick();

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Favourite, like and share each record one action, so the test waits for three.
        idleUntil(() -> actionsOn(LIBRARY).size() == 3);
        // containsAll ignores order because the three requests may reach the server in any order.
        assertTrue(actionsOn(LIBRARY).containsAll(Arrays.asList("repin", "like", "share_system")));
    }

    @Test
    public void theDisplayMenuTurnsThePageNightAndItsTextLargerDimsTheScreenAndReports() throws Exception {
        NewDetailActivity activity = FeedRows.open("news_tech", LIBRARY);
        ShadowWebView web = shadowOf(page(activity).detailViews.webView);

        // The overflow button opens a menu dialog whose first row toggles night mode.
        activity.findViewById(R.id.top_more_title).performClick();
        idle(100);
        RecyclerView menu = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        menu.getChildAt(0).performClick(); // night mode
        assertTrue(ThemeManager.getInstance().nightMode);
        // The page learns of the theme change through a script URL loaded into the WebView;
        // dayMode "0" means night.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("'ThemeChanged', { 'detail': {\"dayMode\":\"0\"}}"));

        activity.findViewById(R.id.top_more_title).performClick();
        idle(100);
        // The dialog is kept because the display controls open inside it.
        Dialog display = ShadowDialog.getLatestDialog();
        ((RecyclerView) display.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // Lets the display controls appear before they are read.
        idle(100);
        ((RangeSeekbar) display.findViewById(R.id.range_seekbar)).setSelection(3);
        assertEquals(3, AppData.getInstance().getFontSize());
        // Font selection 3 is stored as size 3 and sent to the page as "xl".
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("'FontChanged', { 'detail': {\"fontSize\":\"xl\"}}"));
        ((SeekBar) display.findViewById(R.id.bright_adjust_seekbar)).setProgress(51);
        // Seekbar progress 51 yields a window brightness of 0.2.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        activity.findViewById(R.id.top_more_title).performClick();
        idle(100);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the article's group id.
        assertEquals(LIBRARY, report.getLongExtra("group_id", 0));
    }

    @Test
    public void theAddressBarPicturesAndRelatedRowsOpenWhatTheyShow() throws Exception {
        NewDetailActivity activity = FeedRows.open("news_tech", LIBRARY);
        idleUntil(() -> activity.findViewById(R.id.related_news_layout).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.address_edit).performClick();
        EditText address = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.address_edit);
        // The address dialog starts with the article's full URL.
        assertEquals("http://news.example/article/" + LIBRARY, address.getText().toString());
        address.setText("example.org/page");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://example.org/page", browser.getDataString());

        // The template's picture link opens the picture viewer.
        WebView web = page(activity).detailViews.webView;
        // Calls the page's WebViewClient directly with the link form the template uses for
        // pictures; the image URL travels URL-encoded in the query.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bytedance://large_image?url=http%3A%2F%2Fimg.example%2F" + LIBRARY + ".png&index=0");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageGalleryDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        NewsData.Article related = server.data().articlesIn("news_tech").get(1);
        ((ViewGroup) activity.findViewById(R.id.related_news)).getChildAt(0).performClick();
        // Unlike the video page, a related row here starts a new detail activity; FeedRows.start
        // builds it from the recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        NewDetailActivity relatedScreen = FeedRows.start(NewDetailActivity.class, next);
        idle(300);
        // The new screen must not finish itself after loading, which it would do if it could not
        // show the article.
        assertFalse(relatedScreen.isFinishing());
        assertEquals(related.groupId, page(relatedScreen).getArticle().groupId);
    }

    @Test
    public void theArticleInfoIsMergedIntoTheArticleAndTheStore() throws Exception {
        // The server's counts moved on after the list was loaded (the feed cell carries no bury count).
        NewsData.Article a = server.data().article(LIBRARY);
        // Raised on the server only, so the value can reach the article only through the detail
        // info request.
        a.buryCount = 30;
        NewDetailActivity activity = FeedRows.open("news_tech", LIBRARY);
        final Article shown = page(activity).getArticle();
        // Polls the same Article object the fragment holds, so the merge has to update it in
        // place.
        idleUntil(() -> shown.buryCount == 30);

        assertEquals(a.diggCount, shown.diggCount);
        assertEquals(a.likeCount, shown.likeCount);
        assertEquals(a.url, shown.displayUrl);
        // The address bar shows the display URL without its scheme.
        assertEquals("news.example/article/" + LIBRARY,
                ((TextView) activity.findViewById(R.id.address_edit)).getText().toString());
        // Looks the article up in the local store by its group id, item id and aggregation type,
        // which shows the merged counts and URL were also saved.
        Article stored = ArticleStore.getInstance(activity).queryArticle(new Article(a.groupId, a.itemId, a.aggrType));
        assertEquals(30, stored.buryCount);
        assertEquals(a.url, stored.displayUrl);
    }

    @Test
    public void anArticleTheServerCannotGiveOffersARetryThatAsksAgain() throws Exception {
        // Ids 42 and 43 have no matching article on the server, so the full-article request fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("view_single_id", true).putExtra("group_id", 42L).putExtra("item_id", 43L)
                .putExtra("aggr_type", 1);
        NewDetailActivity activity = FeedRows.start(NewDetailActivity.class, intent);
        final View retry = activity.findViewById(R.id.retry);
        idleUntil(() -> retry.isShown());
        // Records how many times the article was requested before the retry, as a baseline.
        int asked = asked("/article/full/1/42/43/1", null, null);

        retry.performClick();
        // A retry click sends exactly one more request for the same path.
        idleUntil(() -> asked("/article/full/1/42/43/1", null, null) == asked + 1);
        // Since the server still cannot give the article, the retry view comes back.
        idleUntil(() -> retry.isShown());
    }
}
