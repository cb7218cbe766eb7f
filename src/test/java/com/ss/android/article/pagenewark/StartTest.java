/*
 * Starts the app three times in one test through Launcher, each run going from the launcher intent
 * to MainActivity with every dialog on the way declined. The runs share the test's application
 * state, so each run's dialogs depend on what the earlier runs left. The first run should ask
 * about notifications, the second should ask for a login, and the third should ask for neither.
 */
package com.ss.android.article.pagenewark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.article.base.R;
import com.ss.android.article.pagenewark.activity.MainActivity;
import com.ss.android.network.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The program's start, as the launcher does it (the README's run command): prints the activities
 * it went through and what the main screen shows, and saves each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * After start returns, twenty 100 ms rounds let the feed load before the screenshot and
     * printout. Finishing MainActivity and settling afterwards leaves no main screen behind for
     * the next run.
     */
    private Launcher run(String name) {
        Launcher launcher = new Launcher(name);
        MainActivity main = launcher.start();
        Launcher.settle(20);
        launcher.save(main.getWindow().getDecorView(), "main");
        System.out.println(name + ": " + String.join(" -> ", launcher.route) + "; dialogs: " + launcher.dialogs);
        System.out.println("  tabs: " + Launcher.text(main.findViewById(R.id.category_strip)));
        System.out.println("  feed: " + Launcher.text(main.findViewById(R.id.view_pager)));
        main.finish();
        Launcher.settle(5);
        return launcher;
    }

    @Test
    public void theFirstRunsAskOnceForNotificationsThenForLoginAndLaterRunsGoStraightToTheFeed() {
        Launcher first = run("first run");
        assertEquals(Arrays.asList("SplashActivity", "MainActivity"), first.route);
        // Exactly one dialog appeared, and Launcher answered it with its negative button or closed
        // it.
        assertEquals(1, first.dialogs.size());
        assertTrue(first.dialogs.get(0), first.dialogs.get(0).contains("Allow notifications"));

        Launcher second = run("second run");
        assertEquals(1, second.dialogs.size());
        assertTrue(second.dialogs.get(0), second.dialogs.get(0).startsWith("Log in"));

        Launcher third = run("third run");
        assertEquals(Arrays.asList("SplashActivity", "MainActivity"), third.route);
        // Other dialogs may still show in the third run; only the notification and login prompts
        // are ruled out.
        for (String dialog : third.dialogs) {
            assertTrue(dialog, !dialog.startsWith("Log in") && !dialog.contains("Allow notifications"));
        }
    }
}
