package com.ss.android.application.article.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.network.json.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.stubserver.NewsData;
import com.ss.android.network.StandInServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CommentLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();



    /**
     * Builds the item from the server's own article, so the loader asks for a group the server
     * knows.
     */
    private ArticleItem article(int index) {
        NewsData.Article a = server.data().articles().get(index);
        return new ArticleItem(ArticleCategory.ARTICLE, a.groupId, a.itemId, a.aggrType);
    }

    /** Loads the next page as a screen does: subscribe, then let the main looper deliver. */
    private static CommentState loadPage(CommentLoader loader) throws InterruptedException {
        // Thread-safe list, so states added by whichever thread delivers onNext can be read by the
        // polling loop below.
        final List<CommentState> states = new CopyOnWriteArrayList<CommentState>();
        loader.loadComments().subscribe(new Subscriber<CommentState>() {
            @Override
            public void onNext(CommentState state) {
                states.add(state);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Turns a failed load into an assertion failure instead of a silent timeout.
                throw new AssertionError(e);
            }
        });
        // Polls up to 500 times with a 20 ms sleep each, about 10 s, and runs queued main-looper
        // work each pass so results posted back from background threads get delivered; stops at
        // the first state.
        for (int i = 0; i < 500 && states.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse("no comment page in time", states.isEmpty());
        // Only the first emitted state is used; later ones are ignored.
        return states.get(0);
    }

    @Test
    public void theListPagesByOffsetToItsEnd() throws Exception {
        ArticleItem item = article(2);
        // 45 comments on top of any the article already has, so at least three pages are needed.
        for (int i = 0; i < 45; i++) {
            server.data().addComment(item.groupId, "comment " + i, "reader " + i);
        }
        // Read from the server, so the total includes comments that were seeded before this test.
        int total = server.data().commentCount(item.groupId);
        CommentLoader loader = new CommentLoader(context, item);

        List<Integer> pageSizes = new ArrayList<Integer>();
        while (true) {
            // The loader accumulates pages into loader.comments, so the growth across one load is
            // that page's size.
            int before = loader.comments.items.size();
            CommentState state = loadPage(loader);
            assertTrue(state.isLoaded);
            pageSizes.add(state.list.items.size() - before);
            if (!loader.hasMore()) {
                break;
            }
        }

        // With total 45 the pages are 20, 20 and 5. The expected string holds only when total lies
        // between 41 and 60, since every full page is 20.
        assertEquals("[20, 20, " + (total - 40) + "]", pageSizes.toString());
        // A comment repeated across pages would leave the set smaller than total.
        Set<Long> ids = new HashSet<Long>();
        for (Comment c : loader.comments.items) {
            ids.add(c.id);
            assertEquals(item.groupId, c.groupId);
        }
        assertEquals(total, ids.size());
        // Loading also writes the server's count back into the item.
        assertEquals(total, item.commentCount);
        // The requests asked for the pages one after the other.
        List<String> offsets = new ArrayList<String>();
        // Only list requests count; the offsets 0, 20 and 40 show that each page starts where the
        // previous one ended.
        for (com.ss.android.stubserver.RecordedRequest r : server.requests()) {
            if (r.path.endsWith("/comment/list")) {
                offsets.add(r.query.get("offset"));
            }
        }
        assertEquals("[0, 20, 40]", offsets.toString());
    }

    @Test
    public void aPostedCommentAndItsReplyAreInTheList() throws Exception {
        ArticleItem item = article(0);
        logIn("Dana");
        List<Message> results = new CopyOnWriteArrayList<Message>();
        Handler handler = recorder(results);

        // The padded text comes back trimmed as the comment's text. The zero trailing arguments
        // make this a top-level post.
        new CommentTask(context, handler, "  Worth a visit.  ", item, 0L, "comment", false, 0, 0L).start();
        Message posted = await(results, 1);
        assertEquals(CommentTask.MSG_POST_OK, posted.what);
        Comment comment = (Comment) posted.obj;
        assertNotNull(comment);
        assertEquals("Worth a visit.", comment.text);
        assertEquals("Dana", comment.userName);

        // Passes 101 and the first comment's id; the answer carries 101 back in arg2.
        new CommentTask(context, handler, "Agreed", item, 0L, "comment", false, 101, comment.id).start();
        Message reply = await(results, 2);
        assertEquals(CommentTask.MSG_POST_OK, reply.what);
        assertEquals(101, reply.arg2);

        // A new loader, so the list comes from the server and not from the task's answers.
        CommentLoader loader = new CommentLoader(context, item);
        CommentState state = loadPage(loader);
        assertTrue(state.isLoaded);
        Comment listed = null;
        boolean replyListed = false;
        for (Comment c : state.list.items) {
            if (c.id == comment.id) {
                listed = c;
            }
            // The |= keeps the flag true once the reply has been seen.
            replyListed |= c.id == ((Comment) reply.obj).id;
        }
        assertNotNull("the posted comment is in the list", listed);
        assertEquals("Worth a visit.", listed.text);
        // The single reply posted above.
        assertEquals(1, listed.replyCount);
        assertTrue(replyListed);
        assertEquals(server.data().commentCount(item.groupId), item.commentCount);
    }

    @Test
    public void postingWithoutASessionFailsWithTheSessionCode() throws Exception {
        // No logIn here, so the task has no session to post with.
        List<Message> results = new CopyOnWriteArrayList<Message>();
        new CommentTask(context, recorder(results), "Hello", article(0), 0L, "comment", false, 0, 0L).start();
        Message failed = await(results, 1);
        assertEquals(CommentTask.MSG_POST_FAILED, failed.what);
        assertEquals(AccountManager.ERROR_SESSION_EXPIRED, failed.arg1);
    }

    /**
     * Logs in with a token built from the name, checks the API reported success, and gives the
     * data object to AccountManager so that later posts carry this user's session.
     */
    private void logIn(String name) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("platform", "twitter"));
        form.add(new BasicNameValuePair("access_token", "token-" + name));
        form.add(new BasicNameValuePair("screen_name", name));
        JSONObject answer = new JSONObject(NetworkUtils.postForm(-1, ApiUrls.loginUrl, form));
        assertTrue(JsonUtils.isApiSuccess(answer));
        assertTrue(AccountManager.getInstance().onLoginSuccess(answer.getJSONObject("data")));
    }

    private static Handler recorder(final List<Message> results) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original once handleMessage
                // returns.
                results.add(Message.obtain(msg));
            }
        };
    }

    /**
     * Same polling as loadPage. Returns the count-th message, counted from 1, and fails if fewer
     * have arrived after about 10 s.
     */
    private static Message await(List<Message> results, int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", results.size() >= count);
        return results.get(count - 1);
    }
}
