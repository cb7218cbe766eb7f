/*
 * Checks that pictures the app downloads are decoded into the views that show them: the first
 * article row of the main feed, ten freshly published World articles, and the first page of a
 * gallery article. The check compares colours: shown() walks a view tree to its first decoded
 * bitmap and reads the centre pixel, while served() fetches the same image path from the test
 * server with ImageIO and reads its centre. Both give ARGB ints and are compared as hex strings so
 * that a mismatch reads clearly. FeedRows.closeAll runs after each test.
 */
package com.ss.android.application.article.feed;

import static com.ss.android.application.article.detail.FeedRows.idleUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.ImageRoutes;
import com.ss.android.stubserver.NewsData;
import com.ss.android.stubserver.Reply;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The pictures the app downloads are decoded and shown: a feed row's, a gallery page's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPicturesTest {
    /** "In pictures: the stone bridge, arch by arch", a gallery in the World feed. */
    private static final long BRIDGE = 6600000000001027L;

    @Rule
    public final StandInServer server = new StandInServer();

    @After
    public void close() throws Exception {
        FeedRows.closeAll();
    }

    @Test
    public void theFirstRowOfTheFeedShowsItsPicture() throws Exception {
        // The loop skips adapter entries that are not FeedItems and stops at the first article
        // row.
        MainActivity main = new Launcher("feed-picture").start();
        ListView list = Launcher.shownFeed(main).listView;
        int first = 0;
        while (!(list.getItemAtPosition(first) instanceof FeedItem)) {
            first++;
        }
        FeedItem row = (FeedItem) list.getItemAtPosition(first);
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible position.
        int shown = shown(list.getChildAt(first - list.getFirstVisiblePosition()));
        assertEquals(Integer.toHexString(served(server, row.article.imageList.get(0).url)), Integer.toHexString(shown));
    }

    /** Ten new World articles, each with its own picture, decode at once; then a gallery's. */
    @Test
    public void aFeedFullOfPicturesThenTheGallerysFirstPageShowTheirPictures() throws Exception {
        // Every image under /many/ is a 640 by 360 PNG whose colour ImageRoutes.colorOf takes from
        // the path, so each of the ten urls below has its own colour that served() can read back.
        server.route("GET", "/many/{file}", (request, params) ->
                Reply.ok(ImageRoutes.png(640, 360, ImageRoutes.colorOf(request.path))).header("Content-Type", "image/png"));
        for (int i = 0; i < 10; i++) {
            NewsData.Article article = new NewsData.Article();
            // Group ids 9000 to 9009 above the same base, item ids 1000 higher, and behotTime
            // growing with i, so article 9 is the newest of the ten.
            article.groupId = 6600000000009000L + i;
            article.itemId = article.groupId + 1000;
            article.category = "news_world";
            article.title = "Pictures of the day, number " + i;
            article.source = "World Lens";
            article.behotTime = article.publishTime = 1765800000L + i;
            article.url = "http://news.example/article/" + article.groupId;
            NewsData.Image image = new NewsData.Image();
            image.url = "http://img.example/many/" + i + ".png";
            image.width = 640;
            image.height = 360;
            article.imageList = Collections.singletonList(image);
            server.data().publish(article);
        }
        Launcher launcher = new Launcher("gallery-picture");
        MainActivity main = launcher.start();
        Launcher.tab(main.findViewById(R.id.category_strip), "World").performClick();
        Launcher.settle(30);
        ListView list = Launcher.shownFeed(main).listView;
        // Checks four of the ten, i = 9, 6, 3 and 0, from newest to oldest; for each, it scrolls
        // to the row and idles until the row's centre pixel equals the served colour.
        for (int i = 9; i >= 0; i -= 3) {
            final long wanted = 6600000000009000L + i;
            final int colour = served(server, "http://img.example/many/" + i + ".png");
            idleUntil(() -> shown(FeedRows.scrollTo(list, item -> item.article != null && item.article.groupId == wanted)) == colour);
        }
        launcher.save(main.getWindow().getDecorView(), "feed");

        // FeedRows.tap opens the gallery article's page from its row; the pager's first child
        // holds the first gallery page.
        final View page = FeedRows.tap(list, BRIDGE).getWindow().getDecorView();
        final ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        // Waits for any decoded bitmap first, so the comparison below does not run against an
        // empty page.
        idleUntil(() -> shown(pager.getChildAt(0)) != 0);
        launcher.save(page, "gallery");
        String url = server.data().article(BRIDGE).gallery.get(0).image.url;
        assertEquals(Integer.toHexString(served(server, url)), Integer.toHexString(shown(pager.getChildAt(0))));
    }

    /** The colour in the middle of the first picture (a decoded bitmap) the view shows, or 0. */
    public static int shown(View view) {
        // Searches depth-first: an ImageView with a bitmap returns its centre pixel, and otherwise
        // the search goes into the children; null, a view with no bitmap or a centre pixel of 0
        // all give 0.
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            if (b != null) {
                return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int colour = shown(((ViewGroup) view).getChildAt(i));
            if (colour != 0) {
                return colour;
            }
        }
        return 0;
    }

    /** The colour in the middle of the picture the server serves for the url. */
    public static int served(StandInServer server, String url) throws Exception {
        // Only the url's path is kept and rebased on the server's base url, so hosts such as
        // img.example in the article data never get contacted.
        BufferedImage image = ImageIO.read(new URL(server.baseUrl() + URI.create(url).getPath()));
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
    }
}
