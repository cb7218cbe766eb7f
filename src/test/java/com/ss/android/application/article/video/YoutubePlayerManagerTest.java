/*
 * Tests YoutubePlayerManager without a YouTube player. A java.lang.reflect.Proxy implementing
 * YouTubePlayer records each method name it receives and is set directly into the manager's player
 * field. The test then plays, stops and releases the manager, collecting events through an
 * EventCallback. stop must pause the player and report one Video Over event with a positive play
 * duration. release must leave the manager uninitialized and not fullscreen.
 */
package com.ss.android.application.article.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.ss.android.application.app.appdata.EventCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerManagerTest {

    @Test
    public void stopReportsThePlayedTimeAndReleaseDropsThePlayer() throws Exception {
        final List<String> playerCalls = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        final List<Map<String, Object>> params = new ArrayList<>();
        YoutubePlayerManager manager = new YoutubePlayerManager(RuntimeEnvironment.getApplication(),
                new View(RuntimeEnvironment.getApplication()), 0);
        EventCallback callback = new EventCallback() {
            @Override
            public void onEvent(String event, Map<String, Object> extras) {
                events.add(event);
                params.add(extras);
            }
        };
        manager.setListener(callback);
        assertFalse(manager.isInitialized());

        // What the init success callback hands over.
        manager.player = (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                    playerCalls.add(method.getName());
                    // Answers every call with a default for its return type: false for boolean, 0
                    // for int, and null for everything else.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == int.class ? 0 : null;
                });
        // Setting the player field alone makes isInitialized true.
        assertTrue(manager.isInitialized());

        manager.onPlaying();
        // The 30 ms between onPlaying and stop make the reported play duration greater than zero.
        Thread.sleep(30);
        manager.stop();

        assertTrue(playerCalls.contains("pause"));
        assertEquals(1, events.size());
        assertEquals("Video Over", events.get(0));
        assertTrue((Float) params.get(0).get("Video Play Duration") > 0f);
        // stop keeps the player, and only release drops it.
        assertTrue(manager.isInitialized());

        manager.release();
        assertFalse(manager.isInitialized());
        assertFalse(manager.isFullscreen());
        // Nothing more was played, so no second Video Over.
        assertEquals(1, events.size());
        // A second release must not throw once the player has been dropped.
        manager.release();
    }
}
