package com.ss.android.application.article.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.feed.ArticleQueryTask;
import com.ss.android.application.article.feed.FeedCacheEntry;
import com.ss.android.application.article.feed.FeedLoadRequest;
import com.ss.android.application.article.model.FeedItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Opens an article's detail screen the way a row of the feed list does. */
public final class FeedRows {
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private FeedRows() {
    }

    /** Starts a screen with the intent; closeAll ends it. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens the test started (their loaders, monitors and web views stop) and lets the
     * work they left finish, so none of it runs on into the next test.
     */
    public static void closeAll() throws InterruptedException {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        idle(300);
    }

    /**
     * Loads the category's feed from the server, keeps it as the feed list does before opening a
     * row (AppData's list 1, the row of groupId in use) and starts the screen DetailIntentRouter
     * gives, with the extras ArticleRecentFragment.openItem puts; then lets it load.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String category, long groupId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FeedLoadRequest feed = new FeedLoadRequest(1, category, false, 0, 0, 50, false, false, null, category, null);
        assertTrue(ArticleQueryTask.loadFeed(context, feed));
        FeedCacheEntry entry = new FeedCacheEntry();
        entry.items.addAll(feed.items);
        for (int i = 0; i < feed.items.size(); i++) {
            if (feed.items.get(i).article != null && feed.items.get(i).article.groupId == groupId) {
                entry.position = i;
            }
        }
        assertTrue("the feed shows " + groupId, entry.position >= 0);
        AppData.getInstance().saveFeedState(entry, 1, category);
        FeedItem row = feed.items.get(entry.position);

        // The router reads the detail setting once per process; a test starts a new one.
        ReflectionHelpers.setStaticField(DetailIntentRouter.class, "instance", null);
        Intent intent = DetailIntentRouter.getInstance().getDetailIntent(context)
                .putExtra("list_type", 1).putExtra("log_extra", row.logExtra).putExtra("category", category)
                .putExtra("view_comments", false).putExtra("is_jump_comment", false)
                .putExtra("detail_source", category);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = start(screen, intent);
        idle(300);
        return activity;
    }

    /**
     * A tap on the row of groupId in a feed list, scrolled to first: starts the page the row opens
     * (closeAll ends it).
     */
    public static Activity tap(ListView list, long groupId) throws Exception {
        scrollTo(list, item -> item.article != null && item.article.groupId == groupId).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        idle(300);
        return page;
    }

    /** The user scrolls the list to the first row whose item passes; that row, laid out and bound. */
    public static View scrollTo(ListView list, Predicate<FeedItem> which) {
        int at = 0;
        while (!(list.getItemAtPosition(at) instanceof FeedItem) || !which.test((FeedItem) list.getItemAtPosition(at))) {
            at++;
        }
        list.setSelection(at);
        layOut(list);
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** Lays the list out at its own size, from its selection. */
    public static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Runs the main looper (its clock moving on) while the loaders' threads work, until done. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper for about ms milliseconds of both its clock and real time. */
    public static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
