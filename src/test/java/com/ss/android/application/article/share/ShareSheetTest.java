/*
 * Opens an article page with DetailCommentsTest's open and idle helpers, then picks Facebook,
 * Twitter and More in the share sheet, one after another. For each pick it checks the intent the
 * page starts. Afterwards it waits until the article's share count has risen by three. A fresh
 * sheet is opened for every pick because click asserts that choosing a target closes the sheet.
 * targets reads the labels of the sheet's RecyclerView rows in order, and click taps the row at
 * that label's index.
 */
package com.ss.android.application.article.share;

import static com.ss.android.application.article.comment.DetailCommentsTest.idle;
import static com.ss.android.application.article.comment.DetailCommentsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * The article page's share sheet hands the article's title and link to Facebook's and
     * Twitter's share pages (their apps are not installed) and to the system's share chooser, and
     * the server counts each share.
     */
    @Test
    public void eachShareTargetGetsTheArticlesLink() throws Exception {
        NewsData.Article article = server.data().articles().get(0);
        int shares = article.shareCount;
        Activity page = open(article);
        View share = null;
        // the toolbar shows before the article's page is in: wait for both
        for (int i = 0; i < 250 && (share == null || !share.isShown() || !contentShown(page)); i++) {
            idle();
            share = page.findViewById(R.id.action_repost);
        }

        // Only the rows the RecyclerView has laid out are read, so the order and count are what
        // the sheet shows.
        assertEquals("[Facebook, Twitter, More]", targets(openSheet(share)).toString());
        click(openSheet(share), "Facebook");
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // next target's intent.
        Intent facebook = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        Uri facebookPage = facebook.getData();
        assertEquals("www.facebook.com", facebookPage.getHost());
        // The link travels in the u query parameter. startsWith allows extra text after the share
        // URL.
        assertTrue(facebookPage.getQueryParameter("u"), facebookPage.getQueryParameter("u").startsWith(article.shareUrl));

        click(openSheet(share), "Twitter");
        Uri tweet = Shadows.shadowOf(page).getNextStartedActivity().getData();
        // endsWith accepts any host ending in twitter.com, with or without a subdomain.
        assertTrue(tweet.toString(), tweet.getHost().endsWith("twitter.com"));
        assertTrue(tweet.getQueryParameter("text").contains(article.title));
        assertTrue(tweet.getQueryParameter("text").contains(article.shareUrl));

        click(openSheet(share), "More");
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and the title and link are
        // checked there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(article.title));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(article.shareUrl));

        // The count rises only after the requests are handled, so this idles until three shares
        // are counted or 250 passes run out.
        for (int i = 0; i < 250 && article.shareCount < shares + 3; i++) {
            idle();
        }
        assertEquals(shares + 3, article.shareCount);
    }

    private static boolean contentShown(Activity page) {
        android.support.v4.app.Fragment content =
                ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.frame);
        // The fragment must be resumed, not just added, so the article content is on screen before
        // sharing.
        return content != null && content.isResumed();
    }

    private static Dialog openSheet(View share) throws InterruptedException {
        share.performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // ShadowDialog tracks the most recently shown dialog, which here is the sheet that the
        // click just opened.
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static List<String> targets(Dialog sheet) {
        RecyclerView targets = (RecyclerView) sheet.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < targets.getChildCount(); i++) {
            out.add(((TextView) targets.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return out;
    }

    private static void click(Dialog sheet, String target) throws InterruptedException {
        RecyclerView targets = (RecyclerView) sheet.findViewById(R.id.recycler_view);
        // For an unknown label indexOf returns -1 and getChildAt(-1) returns null, so the click
        // fails with an exception.
        targets.getChildAt(targets(sheet).indexOf(target)).performClick();
        idle();
        // Choosing a target must dismiss the sheet, which is why openSheet runs again before every
        // pick.
        assertFalse(sheet.isShowing());
    }
}
