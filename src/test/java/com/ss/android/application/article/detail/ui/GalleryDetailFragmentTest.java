/*
 * Opens a three-picture gallery article from a news_world feed row. It checks that paging updates
 * the "index/count caption" text and that the comment panel slides in with a seeded comment. A
 * related row in the panel starts its own detail screen, and the panel's back button hides it
 * again. Finally a long press saves the current picture, and the saved file's bytes must match
 * what the server serves for it. savedFile finds the saved path through the media-scanner
 * broadcast the save sends.
 */
package com.ss.android.application.article.detail.ui;

import static com.ss.android.application.article.detail.FeedRows.idle;
import static com.ss.android.application.article.detail.FeedRows.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.detail.FeedRows;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.SavePictureDialog;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** A picture gallery opened from a feed row (NewDetailActivity hosting GalleryDetailFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GalleryDetailFragmentTest {
    /** "In pictures: the stone bridge, arch by arch", detail type 7 with three captioned pictures. */
    private static final long BRIDGE = 6600000000001027L;

    /**
     * A fresh server per test, so the comment count for the gallery starts from its seeded data.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @After
    public void close() throws Exception {
        // Closes every screen opened, including the related detail screen started below.
        FeedRows.closeAll();
    }

    @Test
    public void thePicturesPageWithTheirCaptionsTheCommentsSlideInAndAPictureIsSaved() throws Exception {
        // The server's picture list, in page order, gives the captions and the image to compare
        // against.
        List<NewsData.GalleryImage> pictures = server.data().article(BRIDGE).gallery;
        NewsData.Comment comment = server.data().addComment(BRIDGE, "I walked across it on Sunday.", "Finn");
        NewDetailActivity activity = FeedRows.open("news_world", BRIDGE);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        TextView caption = (TextView) activity.findViewById(R.id.description_txt);
        assertEquals(3, pager.getAdapter().getCount());
        // The caption is the 1-based page number, a slash, the page count, a space and that
        // picture's description; for page 0 of 3 that is "1/3 " plus its description.
        assertEquals("1/3 " + pictures.get(0).description, caption.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/3 " + pictures.get(1).description, caption.getText().toString());

        // This button slides in the comment panel; the comments load only after it opens.
        activity.findViewById(R.id.action_view_comment).performClick();
        View panel = activity.findViewById(R.id.comment_layout);
        final ListView comments = (ListView) panel.findViewById(R.id.bottom_listview);
        // Waits until at least one data row sits between the list's headers and footers.
        idleUntil(() -> comments.getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(comment.text, ((Comment) comments.getItemAtPosition(comments.getHeaderViewsCount())).text);
        // A related article opens on its own page.
        ((ViewGroup) panel.findViewById(R.id.related_news)).getChildAt(0).performClick();
        Intent related = shadowOf(activity).getNextStartedActivity();
        NewDetailActivity relatedScreen = FeedRows.start(NewDetailActivity.class, related);
        // The related row opens the first news_world article, started here from the recorded
        // intent.
        assertEquals(server.data().articlesIn("news_world").get(0).groupId, relatedScreen.getArticle().groupId);
        panel.findViewById(R.id.back).performClick();
        // Gives the panel time to close before checking that it is gone.
        idle(500);
        assertEquals(View.GONE, panel.getVisibility());

        // A long press offers to save the picture shown; the saved file is that picture.
        pager.getChildAt(0).findViewById(R.id.imageview_touch).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SavePictureDialog);
        // Confirming the dialog starts the save, which finishes off the main thread, hence the
        // polling below.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_pictur_btn_ok).performClick();
        idleUntil(() -> savedFile() != null);
        byte[] served;
        // Fetches the picture from the same server using only the path of its URL, so the
        // reference bytes come from the server the app downloaded from.
        try (InputStream in = new URL(server.baseUrl() + URI.create(pictures.get(1).image.url).getPath()).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(savedFile().toPath()));
    }

    /**
     * Returns the file named by the first media-scanner broadcast sent so far, or null while the
     * save has not finished.
     */
    private static File savedFile() {
        // a copy: the saving thread may send a broadcast meanwhile
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                return new File(sent.getData().getPath());
            }
        }
        return null;
    }
}
