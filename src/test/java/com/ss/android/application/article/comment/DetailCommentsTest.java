package com.ss.android.application.article.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.article.detail.DetailIntentRouter;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.NewsData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailCommentsTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /** On an article's page a signed-in reader writes a comment, replies to one and deletes their own. */
    @Test
    public void aReaderWritesRepliesAndDeletesOnTheArticlePage() throws Exception {
        // Logs in first, so the posts and the delete button belong to Dana.
        logIn("Dana");
        NewsData.Article article = null;
        // Picks the article with the most comments; on a tie the earlier one stays.
        for (NewsData.Article a : server.data().articles()) {
            if (article == null || server.data().commentCount(a.groupId) > server.data().commentCount(article.groupId)) {
                article = a;
            }
        }
        List<String> before = new ArrayList<String>();
        for (NewsData.Comment c : server.data().commentsOf(article.groupId)) {
            before.add(c.text);
        }
        // At least one existing comment is needed, to reply to it later.
        assertFalse(before.isEmpty());
        Activity page = open(article);
        ListView list = awaitComments(page, before.size());
        assertTrue(comments(list).containsAll(before));

        // Tapping the write area opens the comment dialog that post fills in.
        page.findViewById(R.id.write_comment_layout).performClick();
        post("Worth a visit");
        // A new comment shows at the top of the list.
        assertEquals("Worth a visit", comments(list).get(0));
        // The newest comment stored is the last one in the server's list.
        NewsData.Comment mine = last(article);
        assertEquals("Worth a visit", mine.text);
        assertEquals("Dana", mine.userName);

        View other = row(list, before.get(0));
        // The count button on another reader's row opens a reply to that row; the server's first
        // comment is the one whose text is before.get(0).
        other.findViewById(R.id.comment_count).performClick();
        post("Agreed");
        NewsData.Comment reply = last(article);
        assertEquals(server.data().commentsOf(article.groupId).get(0).id, reply.replyToCommentId);

        View own = row(list, "Worth a visit");
        // Only the reader's own comment shows a delete button.
        assertEquals(View.VISIBLE, own.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, row(list, before.get(0)).findViewById(R.id.delete).getVisibility());
        own.findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(comments(list).contains("Worth a visit"));
        // The list changes on screen before the server has the deletion, so this polls up to 250
        // passes for the server copy to go.
        for (int i = 0; i < 250 && server.data().comment(mine.id) != null; i++) {
            idle();
        }
        assertEquals(null, server.data().comment(mine.id));
    }

    /** Types into the open comment dialog and publishes; returns once the dialog has closed. */
    private static void post(String text) throws InterruptedException {
        // Lets the dialog that the preceding click opened show before it is read.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.ss_share_text)).setText(text);
        dialog.findViewById(R.id.publish_btn).performClick();
        // The dialog closes once publishing has finished, so a dialog that stays open fails the
        // assertion below.
        for (int i = 0; i < 250 && dialog.isShowing(); i++) {
            idle();
        }
        assertFalse(dialog.isShowing());
    }

    private NewsData.Comment last(NewsData.Article article) {
        List<NewsData.Comment> all = server.data().commentsOf(article.groupId);
        return all.get(all.size() - 1);
    }

    /**
     * Unlike the loader test's logIn, this one does not check isApiSuccess before reading the data
     * object.
     */
    public static void logIn(String name) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", "twitter"));
        form.add(new BasicNameValuePair("access_token", "token-" + name));
        form.add(new BasicNameValuePair("screen_name", name));
        JSONObject answer = new JSONObject(NetworkUtils.postForm(-1, ApiUrls.loginUrl, form));
        assertTrue(AccountManager.getInstance().onLoginSuccess(answer.getJSONObject("data")));
    }

    /** The article's page, as a feed row opens it. */
    @SuppressWarnings("unchecked")
    public static Activity open(NewsData.Article article) throws Exception {
        // Extras as a feed row would set them, for the single article's group, item and
        // aggregation type.
        Intent intent = DetailIntentRouter.getInstance().getDetailIntent(RuntimeEnvironment.getApplication())
                .putExtra("view_single_id", true).putExtra("group_id", article.groupId)
                .putExtra("item_id", article.itemId).putExtra("aggr_type", article.aggrType);
        // Starts the activity class the router chose; setup takes it through create, start and
        // resume.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    public static void idle() throws InterruptedException {
        // Runs main-looper tasks due within 20 ms of its clock, then sleeps 20 ms of real time so
        // background threads can progress.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    /** The page's comment list once it shows at least {@code count} comments (the page builds it after loading). */
    public static ListView awaitComments(Activity page, int count) throws InterruptedException {
        ListView list = null;
        for (int i = 0; i < 250 && (list == null || comments(list).size() < count); i++) {
            idle();
            // Looked up again each pass, because the page builds the list only after loading.
            list = (ListView) page.findViewById(R.id.bottom_listview);
        }
        assertNotNull(list);
        return list;
    }

    /** The comment texts on screen, top first. */
    public static List<String> comments(ListView list) {
        // Lays out at a fixed 480 by 2400 so the adapter's rows become children. Only rows that
        // fit are read, and rows without an ss_content view, such as headers, are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.ss_content);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    public static View row(ListView list, String text) {
        // Lays the list out first, so the child rows exist; fails if the text is not on screen.
        comments(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.ss_content);
            if (content != null && text.equals(content.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + text);
    }
}
