package com.ss.android.application.article.comment;

import static com.ss.android.application.article.comment.DetailCommentsTest.comments;
import static com.ss.android.application.article.comment.DetailCommentsTest.idle;
import static com.ss.android.application.article.comment.DetailCommentsTest.logIn;
import static com.ss.android.application.article.comment.DetailCommentsTest.open;
import static com.ss.android.application.article.comment.DetailCommentsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentListRulesTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Set by openPage, which every test must call first.
     */
    private NewsData.Article article;
    private NewsData.Comment other;
    private NewsData.Comment own;
    private ListView list;

    /** Signed in as Dana, on the page of an article with someone else's comment and one of Dana's. */
    private Activity openPage() throws Exception {
        logIn("Dana");
        article = server.data().articles().get(0);
        other = server.data().addComment(article.groupId, "Nice pictures", 7L, "Ola", null, 0L);
        // Nine diggs, so that one more makes 10, a second digit; the width check after the first
        // tap relies on this.
        other.diggCount = 9;
        // Authored under the signed-in user's id, so the app treats it as one's own comment.
        own = server.data().addComment(article.groupId, "Thanks all", AccountManager.getInstance().getUserId(), "Dana", null, 0L);
        Activity page = open(article);
        list = DetailCommentsTest.awaitComments(page, 3);
        assertTrue(DetailCommentsTest.comments(list).contains(own.text));
        return page;
    }

    /** A digg counts one up at once and reaches the server, its count widening to a new digit; a second tap takes it back; one's own comment takes none. */
    @Test
    public void aDiggCountsAndIsSentButNotOnOnesOwnComment() throws Exception {
        Activity page = openPage();
        CommentViewHolder holder = (CommentViewHolder) row(list, other.text).getTag();
        // The count and width are read before the tap so they can be compared afterwards.
        int count = holder.comment.diggCount;
        int width = holder.diggView.getWidth();

        holder.diggView.performClick();
        assertTrue(holder.comment.userDigg);
        assertEquals(count + 1, holder.comment.diggCount);
        // The count rises locally at once, while the server's copy follows later, so the server is
        // polled.
        awaitDiggs(other, count + 1);
        comments(list);
        assertTrue(holder.diggView.getWidth() > width);

        holder.diggView.performClick();
        assertFalse(holder.comment.userDigg);
        assertEquals(count, holder.comment.diggCount);
        awaitDiggs(other, count);

        // How many actions the server has recorded so far; a refused digg must add none.
        int actions = server.data().actions().size();
        CommentViewHolder mine = (CommentViewHolder) row(list, own.text).getTag();
        mine.diggView.performClick();
        assertFalse(mine.comment.userDigg);
        assertEquals(0, mine.comment.diggCount);
        assertEquals(page.getString(R.string.ss_hint_digg_self_comment), ShadowToast.getTextOfLatestToast());
        // 25 idles give any request time to arrive before the count is compared.
        for (int i = 0; i < 25; i++) {
            idle();
        }
        assertEquals(actions, server.data().actions().size());
    }

    /** A long press on a comment offers to copy it; the copy puts its words on the clipboard. */
    @Test
    public void aLongPressCopiesTheComment() throws Exception {
        Activity page = openPage();
        row(list, other.text).findViewById(R.id.ss_content).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The copy entry is expected first in the long-press menu.
        assertEquals(page.getString(R.string.comment_dlg_op_cppy), menu.getListView().getAdapter().getItem(0));
        Shadows.shadowOf(menu).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(other.text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Words left unsent are there again when the reader comes back to write; a sent comment leaves none. */
    @Test
    public void unsentWordsAreKeptAsADraft() throws Exception {
        Activity page = openPage();
        page.findViewById(R.id.write_comment_layout).performClick();
        idle();
        // The same dialog object is shown again on the next tap, so this dialog and its EditText
        // are checked after coming back.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        EditText words = (EditText) dialog.findViewById(R.id.ss_share_text);
        words.setText("Half a tho");
        // Back hides the dialog without sending anything.
        dialog.findViewById(R.id.back).performClick();
        idle();
        assertFalse(dialog.isShowing());

        page.findViewById(R.id.write_comment_layout).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Half a tho", words.getText().toString());
        words.setText("Half a thought, finished");
        dialog.findViewById(R.id.publish_btn).performClick();
        // After publishing, the dialog is polled for up to 250 idles until it closes.
        for (int i = 0; i < 250 && dialog.isShowing(); i++) {
            idle();
        }
        assertFalse(dialog.isShowing());

        page.findViewById(R.id.write_comment_layout).performClick();
        idle();
        // After a comment is sent, the field comes back empty.
        assertEquals("", words.getText().toString());
    }

    private void awaitDiggs(NewsData.Comment comment, int count) throws InterruptedException {
        // Reads the server's copy of the comment on each pass; if 250 idles go by without a match,
        // the assert fails with the last count.
        for (int i = 0; i < 250 && server.data().comment(comment.id).diggCount != count; i++) {
            idle();
        }
        assertEquals(count, server.data().comment(comment.id).diggCount);
    }
}
