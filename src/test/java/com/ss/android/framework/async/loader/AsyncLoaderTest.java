/*
 * Tests AsyncLoader with a Recorder callback. Requests go in through load, and the callback's load
 * must run on a thread other than the main looper's. Results reach onLoaded only when the test
 * idles the Robolectric main looper. Since loading runs concurrently, each test waits with waitFor
 * or a sleep loop. The pause, stop and queue-size tests then sleep and idle once more after the
 * expected deliveries, so a late or extra delivery would still show in their assertions.
 */
package com.ss.android.framework.async.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncLoaderTest {

    /** Records where each step ran; load upper-cases the param and tags it with the arg. */
    static class Recorder implements LoaderCallback<String, String, Integer, String, String> {
        /**
         * Synchronized because load runs on the loader's thread, while the test thread reads these
         * lists. The two delivery lists are written only from onLoaded, which the first test
         * asserts runs on the main looper thread.
         */
        final List<Thread> loadThreads = Collections.synchronizedList(new ArrayList<Thread>());
        final List<String> loaded = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> deliverThreads = new ArrayList<>();
        final List<String> delivered = new ArrayList<>();

        @Override
        public String load(String key, String param, Integer arg) {
            loadThreads.add(Thread.currentThread());
            loaded.add(key);
            // For param "x" and arg 1 this returns "X1"; onLoaded then records "a:X1:e1" for key
            // "a" and extra "e1".
            return param.toUpperCase() + arg;
        }

        @Override
        public void onLoaded(String key, String param, Integer arg, String extra, String result) {
            deliverThreads.add(Thread.currentThread());
            delivered.add(key + ":" + result + ":" + extra);
        }
    }

    /**
     * Alternates idling the main looper, which runs posted deliveries, with 5 ms sleeps that let
     * the loader thread progress. It stops at count deliveries or after about five seconds. It
     * does not fail on timeout; the caller's assertions catch a shortfall.
     */
    private static void waitFor(Recorder recorder, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (recorder.delivered.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void loadsOffTheMainThreadAndDeliversOnItInOrder() throws Exception {
        Recorder recorder = new Recorder();
        AsyncLoader<String, String, Integer, String, String> loader = new AsyncLoader<>(recorder);
        // Two loads in call order; the expected delivery list keeps that same order.
        loader.load("a", "x", 1, "e1");
        loader.load("b", "y", 2, "e2");
        waitFor(recorder, 2);

        assertEquals(List.of("a:X1:e1", "b:Y2:e2"), recorder.delivered);
        // Under Robolectric the main looper's thread is the one every delivery must land on, and
        // no load may.
        Thread main = Looper.getMainLooper().getThread();
        for (Thread t : recorder.loadThreads) {
            assertNotSame(main, t);
        }
        for (Thread t : recorder.deliverThreads) {
            assertSame(main, t);
        }
    }

    @Test
    public void pausedRequestWithSameKeyIsReplacedAndRunsOnResume() throws Exception {
        Recorder recorder = new Recorder();
        AsyncLoader<String, String, Integer, String, String> loader = new AsyncLoader<>(recorder);
        // Paused before queuing, so neither request can start until resume.
        loader.pause();
        loader.load("k", "old", 1, null);
        // Same key "k" as the waiting request. The test expects this one to replace it, so "old"
        // is never loaded.
        loader.load("k", "new", 2, null);
        // Gives a wrongly started load time to run, so the empty check below means something.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.loaded.isEmpty());

        loader.resume();
        waitFor(recorder, 1);
        // After the first delivery, this waits and idles again so a second delivery for "old"
        // would be caught. A loaded size of 1 shows that "old" was never even started.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("k:NEW2:null"), recorder.delivered);
        assertEquals(1, recorder.loaded.size());
    }

    @Test
    public void stopDropsWaitingRequestsAndUndeliveredResults() throws Exception {
        Recorder recorder = new Recorder();
        AsyncLoader<String, String, Integer, String, String> loader = new AsyncLoader<>(recorder);
        loader.load("a", "x", 1, null);
        long end = System.currentTimeMillis() + 5000;
        // The key is added at the start of load, so this only shows loading has begun, not that
        // the result is posted.
        while (recorder.loaded.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(50); // the result is now posted but the main looper has not run it
        // Stopping while the result sits unrun on the main looper must drop it. The following idle
        // is what would otherwise deliver it.
        loader.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.delivered.isEmpty());

        loader.load("b", "y", 2, null); // still usable after stop
        waitFor(recorder, 1);
        assertEquals(List.of("b:Y2:null"), recorder.delivered);
    }

    @Test
    public void keepsOnlyTheNewestRequestsWhenTheQueueIsFull() throws Exception {
        Recorder recorder = new Recorder();
        // With these constructor arguments, the test expects that of three paused requests only
        // the newest two survive. So "a" is dropped while "b" and "c" load.
        AsyncLoader<String, String, Integer, String, String> loader = new AsyncLoader<>(2, 1, recorder);
        loader.pause();
        loader.load("a", "a", 1, null);
        loader.load("b", "b", 2, null);
        loader.load("c", "c", 3, null);
        loader.resume();
        waitFor(recorder, 2);
        // Extra sleep and idle so a late delivery for "a" would still appear in the list.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("b:B2:null", "c:C3:null"), recorder.delivered);
    }
}
