/*
 * Exercises the feedback flow against the StandInServer rule, which answers the app's HTTP calls
 * and records each request. Request threads post their results to the main looper, so await idles
 * the Robolectric main looper and sleeps in turn until a condition holds. The first test types
 * text, publishes it and then checks the recorded post_message query and the two list rows that
 * come back. The second test calls FeedbackThread and FeedbackActivity.openFeedback directly,
 * through a Handler that copies every message, to follow a reply's state across two listings.
 */
package com.ss.android.application.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.article.base.R;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FeedbackActivityTest {
    @Rule
    public final StandInServer server = new StandInServer();



    /** Lets the main looper deliver the request threads' answers until done says so. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls at most 250 times with 20 ms sleeps, about five seconds in all. The main looper is
        // idled first so queued results run before the next check, and the final assert reports a
        // timeout if the condition never became true.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void feedbackSentFromTheScreenReachesTheServerAndComesBackWithItsReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("my_option_only", true).putExtra("key_appkey", "test-key");
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // Waits until the publish button is enabled, so the empty-list assertion runs only after
        // the first load's answer has been delivered.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.feedback_publish).isEnabled();
            }
        });
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.feedback_dialog_edittext)).setText("  The text is too small  ");
        activity.findViewById(R.id.feedback_publish).performClick();
        // Two rows means the user's own message plus the server's reply, and the button turning
        // enabled again marks the send as finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2 && activity.findViewById(R.id.feedback_publish).isEnabled();
            }
        });

        RecordedRequest post = null;
        // Keeps the last matching request, so the newest post is the one checked; if none matched,
        // post stays null and the asserts below fail with a NullPointerException.
        for (RecordedRequest r : server.requests()) {
            if (r.path.equals("/api/217/feedback/post_message")) {
                post = r;
            }
        }
        assertEquals("The text is too small", post.query.get("content"));
        assertEquals("test-key", post.query.get("appkey"));
        FeedbackMessage.Item mine = (FeedbackMessage.Item) list.getAdapter().getItem(0);
        FeedbackMessage.Item reply = (FeedbackMessage.Item) list.getAdapter().getItem(1);
        assertEquals("The text is too small", mine.content);
        assertEquals(FeedbackMessage.TYPE_USER, mine.type);
        assertEquals(FeedbackMessage.TYPE_REPLY, reply.type);
        assertEquals("", ((EditText) activity.findViewById(R.id.feedback_dialog_edittext)).getText().toString());
    }

    @Test
    public void aReplyStaysNewForTheAlertCheckUntilTheScreenHasListedIt() throws Exception {
        final List<Message> messages = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) makes a copy, because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // start runs the post request off the main thread, and its result arrives through handler
        // as MSG_POST_OK carrying the posted item.
        FeedbackThread.post(RuntimeEnvironment.getApplication(), handler, "test-key", "Crash on start").start();
        awaitMessages(messages, 1);
        assertEquals(FeedbackThread.MSG_POST_OK, messages.get(0).what);
        assertEquals("Crash on start", ((FeedbackMessage.Item) messages.get(0).obj).content);

        FeedbackActivity.openFeedback(RuntimeEnvironment.getApplication(), "test-key", handler);
        awaitMessages(messages, 2);
        FeedbackMessage first = (FeedbackMessage) messages.get(1).obj;
        assertEquals(10, messages.get(1).what); // the code AlertManager listens for
        assertEquals(2, first.items.size());
        // The second item is the server's reply, and it is still marked new because no listing has
        // shown it yet.
        assertEquals(FeedbackMessage.STATE_NEW, first.items.get(1).state);

        // This listing, run with the flag set to true, is the step after which the same reply is
        // expected to have state 0 instead of STATE_NEW.
        FeedbackThread.list(RuntimeEnvironment.getApplication(), handler, "test-key", true).start();
        awaitMessages(messages, 3);
        // A second openFeedback call now reports the reply with state 0, so the alert check no
        // longer counts it as new.
        FeedbackActivity.openFeedback(RuntimeEnvironment.getApplication(), "test-key", handler);
        awaitMessages(messages, 4);
        assertEquals(0, ((FeedbackMessage) messages.get(3).obj).items.get(1).state);
    }

    /**
     * Waits until the handler has copied at least count messages; the count is cumulative across
     * the test, so each call passes one more than the last.
     */
    private static void awaitMessages(final List<Message> messages, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() >= count;
            }
        });
    }
}
