/*
 * Drives the app from the launcher into the World channel, where feed rows from two ad networks
 * must be bound and an article page must show its ad, or its banner above its ad, with ad taps
 * ending up as logged click events. The StandInServer rule answers the app's calls and records
 * them, so the tests can serve ad slots and also count the events the app sends. Before each test,
 * firstRun clears the app-info and ad-factory singletons. Each test then starts a Launcher, opens
 * the World tab, waits with Launcher.settle and reaches rows through FeedRows. After each test,
 * close calls FeedRows.closeAll.
 */
package com.ss.android.application.article.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.ss.android.application.app.appdata.BaseApplication;
import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.function.Predicate;

/** Feed and detail native ads, on a first run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsFromTheStartTest {
    /**
     * Shared by both tests and the helpers; requests() later returns what the app sent, and the
     * click count is read from it.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    /** A new process on a new install: no log config kept, so the ad factory starts without slot ids. */
    @Before
    public void firstRun() {
        // Log uploads to the app-event endpoint get an empty map as their answer; the click count
        // at the end reads the recorded bodies of these POSTs.
        server.route("POST", "/api/217/service/app_event", (request, params) -> new HashMap<String, Object>());
        AppInfo.reset();
        // Nulling the static instance makes getInstance below build a new factory, so it starts
        // with no slot ids.
        ReflectionHelpers.setStaticField(AdFactory.class, "instance", null);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppInfo.init(app, app, app, app.getAppKey());
        AdFactory.getInstance().init(app);
    }

    /**
     * Runs after each test, whatever its outcome, so FeedRows can close what it opened.
     */
    @After
    public void close() throws Exception {
        FeedRows.closeAll();
    }

    @Test
    public void theWorldFeedShowsItsAdRowsAndAnArticleItsAdAndTheirTapsAreCounted() {
        Launcher launcher = new Launcher("ads");
        MainActivity main = launcher.start();
        Launcher.tab(main.findViewById(R.id.category_strip), "World").performClick();
        Launcher.settle(30);
        ListView list = (ListView) Launcher.shownFeed(main).getView().findViewById(R.id.listview)
                .findViewById(android.R.id.list);
        // Scrolls until a row whose item has a Facebook ad is bound; the controller set as the
        // row's tag shows that the Facebook binder built the row.
        View facebook = scrollTo(list, item -> item.facebookAd != null);
        assertTrue(facebook.getTag() instanceof FacebookNativeAdController);
        launcher.save(main.getWindow().getDecorView(), "facebook-row");
        assertTrue(text(facebook, R.id.right_title).endsWith(" for facebook-stream_right_image"));
        // First of three ad taps; each must become one "AD Click" event by the end.
        Launcher.tap(main.getWindow().getDecorView(), facebook.findViewById(R.id.right_title));
        View admob = scrollTo(list, item -> item.adData != null);
        assertTrue(admob.getTag() instanceof FeedAdapter);
        launcher.save(main.getWindow().getDecorView(), "admob-row");
        assertTrue(text(admob, R.id.headline).endsWith(" for admob-stream_large_image"));
        // Second counted tap, on the AdMob row's button.
        Launcher.tap(main.getWindow().getDecorView(), admob.findViewById(R.id.button));

        // The apple harvest article carries an AdMob content ad; its row opens it.
        View article = scrollTo(list, item -> item.article != null && item.article.groupId == 6600000000001005L);
        // Tapping the title starts the article activity. Robolectric only records the start, so
        // the intent is taken from the application's shadow and FeedRows.start builds its
        // activity.
        Launcher.tap(main.getWindow().getDecorView(), article.findViewById(R.id.title));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the row opened its article", next);
        Activity page = FeedRows.start(classOf(next), next);
        View ad = null;
        // The ad container appears only after the detail ad loads, so this polls up to 100 rounds
        // of settle(1) until it exists and is shown; if it never is, the asserts below fail.
        for (int i = 0; i < 100 && (ad == null || !ad.isShown()); i++) {
            Launcher.settle(1);
            ad = page.findViewById(R.id.middle_ad_container);
        }
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(text(ad, R.id.large_title).endsWith(" for admob-detail_large_image"));
        // The AdMob ad carries the label "Ad"; the Facebook ad in the second test carries
        // "Sponsored".
        assertEquals("Ad", text(ad, R.id.large_label));
        launcher.save(ad, "article-ad");
        // Third counted tap, made with performClick on the action button.
        ad.findViewById(R.id.large_action_button).performClick();

        // The taps reached the app's click handling: three "AD Click" events go out with the app's log.
        AppInfo.flushOnExit();
        int clicks = 0;
        for (int i = 0; i < 100 && clicks < 3; i++) {
            Launcher.settle(1);
            clicks = 0;
            for (RecordedRequest request : server.requests()) {
                if (request.path.endsWith("/service/app_event")) {
                    // Split with limit -1 keeps trailing empty pieces, so the number of pieces
                    // minus one is the number of matches even when the body ends with the marker;
                    // a body holding "AD Click" twice splits into 3 pieces and adds 2.
                    clicks += request.body.split("\"AD Click\"", -1).length - 1;
                }
            }
        }
        assertEquals(3, clicks);
    }

    /** An article with a Facebook banner and a large native ad shows both, the banner above the ad. */
    @Test
    public void anArticleShowsItsBannerAboveItsNativeAd() throws Exception {
        Launcher launcher = new Launcher("banner");
        MainActivity main = launcher.start();
        Launcher.tab(main.findViewById(R.id.category_strip), "World").performClick();
        Launcher.settle(30);
        ListView list = (ListView) Launcher.shownFeed(main).getView().findViewById(R.id.listview)
                .findViewById(android.R.id.list);
        // FeedRows.tap opens the article with this group id straight from the list and returns its
        // page.
        Activity page = FeedRows.tap(list, 6600000000001003L);
        ViewGroup ads = (ViewGroup) page.findViewById(R.id.middle_ad_container);
        // Waits until the container holds two children and the second one is shown; the banner is
        // expected as child 0 and the native ad as child 1.
        for (int i = 0; i < 100 && (ads.getChildCount() < 2 || !ads.getChildAt(1).isShown()); i++) {
            Launcher.settle(1);
        }
        View banner = ads.getChildAt(0);
        View ad = ads.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals("Banner ad for facebook-detail_banner", Launcher.text(banner));
        assertTrue(text(ad, R.id.large_title).endsWith(" for facebook-detail_large_image"));
        assertEquals("Sponsored", text(ad, R.id.large_label));
        assertTrue(banner.isShown() && banner.getHeight() > 0 && ad.isShown());
        // Compares layout edges: the ad's top may touch the banner's bottom but must not be above
        // it.
        assertTrue("the ad is below the banner", ad.getTop() >= banner.getBottom());
        launcher.save(ads, "article-ads");
    }

    /** The user scrolls the list to the first row whose item passes; that row, laid out and bound. */
    private static View scrollTo(ListView list, Predicate<FeedItem> which) {
        // The adapter position is kept rather than the view, because settling can lay the list out
        // again and recycle views. The child index is that position minus the first visible one:
        // position 12 with 9 first visible gives child 3.
        int at = list.getPositionForView(FeedRows.scrollTo(list, which));
        Launcher.settle(5);
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /**
     * Fails with a ClassCastException if the view with this id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Turns the intent's explicit component into its class so FeedRows.start can build that
     * activity; an unknown class name fails the test as an AssertionError, not a checked
     * exception.
     */
    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
