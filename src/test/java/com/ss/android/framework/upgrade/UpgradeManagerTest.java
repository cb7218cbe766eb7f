/*
 * Checks UpgradeManager's checkUpgrade and checkUpdate against the StandInServer. Both report
 * through one Outcome object that implements both listener types, and the test idles the main
 * looper until it hears back. The version sent is the package versionCode from the shadow package
 * manager, which setAppVersion changes in place. The test also expects a found version to stay
 * known to a newly created UpgradeManager.
 */
package com.ss.android.framework.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.network.ServerSetting;
import com.ss.android.network.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UpgradeManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer server = new StandInServer();

    /** Keeps what the check told. */
    private static final class Outcome implements UpgradeCheckListener, UpgradeCallback {
        /**
         * Every callback sets done; only onCheckError sets error. info stays null when no version
         * was offered.
         */
        boolean done;
        boolean error;
        UpgradeInfo info;
        boolean firstTime;

        @Override
        public void onNoUpgrade() {
            done = true;
        }

        @Override
        public void onUpgradeFound(UpgradeInfo info, boolean firstTime) {
            this.info = info;
            this.firstTime = firstTime;
            done = true;
        }

        @Override
        public void onUpdateAvailable(UpgradeInfo info) {
            this.info = info;
            done = true;
        }

        @Override
        public void onNoUpdate() {
            done = true;
        }

        @Override
        public void onCheckError() {
            error = true;
            done = true;
        }

        /**
         * Polls for up to ten seconds, then fails if no callback came.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue("the check did not answer", done);
        }
    }



    /**
     * Edits the shadow's own PackageInfo, so later reads of the app's versionCode see the new
     * value.
     */
    private void setAppVersion(int versionCode) {
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.versionCode = versionCode;
    }

    @Test
    public void aNewerVersionOnTheServerIsFoundAndOffered() throws Exception {
        UpgradeManager manager = new UpgradeManager();
        assertFalse(manager.hasNewVersion());

        Outcome first = new Outcome();
        manager.checkUpgrade(first);
        first.await();

        assertEquals("/api/217/app/check_version", server.requests().get(0).path);
        // The test environment's versionCode is 1, so any offered version above 1 counts as newer.
        assertEquals("1", server.requests().get(0).query.get("version_code"));
        assertNotNull(first.info);
        assertTrue(first.info.versionCode > 1);
        // firstTime is true for the first sighting of this version; the second check below expects
        // it to be false.
        assertTrue(first.firstTime);
        assertFalse(first.info.forceUpgrade);
        assertFalse(first.info.title.isEmpty());
        assertFalse(first.info.confirmText.isEmpty());
        assertTrue(manager.hasNewVersion());
        assertTrue(new UpgradeManager().hasNewVersion());

        Outcome second = new Outcome();
        manager.checkUpgrade(second);
        second.await();
        assertFalse(second.firstTime);

        // startUpgrade is expected to open the offered downloadUrl with an ACTION_VIEW intent.
        manager.startUpgrade(context, first.info);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(first.info.downloadUrl, opened.getDataString());
    }

    @Test
    public void aCurrentAppFindsNoUpgrade() throws Exception {
        UpgradeManager manager = new UpgradeManager();
        Outcome found = new Outcome();
        manager.checkUpdate(found);
        found.await();
        assertNotNull(found.info);

        // Raising the app to the offered versionCode makes the next check find nothing newer. The
        // test expects hasNewVersion to turn false as well.
        setAppVersion(found.info.versionCode);
        Outcome none = new Outcome();
        manager.checkUpdate(none);
        none.await();

        assertFalse(none.error);
        assertNull(none.info);
        assertFalse(manager.hasNewVersion());
    }

    @Test
    public void noServerIsACheckError() throws Exception {
        // Overrides the address the rule set, pointing it at a loopback port where nothing
        // listens, so the check must fail. The rule's after() sets the same value when the test
        // ends.
        System.setProperty(ServerSetting.PROPERTY, StandInServer.NOWHERE);
        Outcome outcome = new Outcome();
        new UpgradeManager().checkUpdate(outcome);
        outcome.await();
        assertTrue(outcome.error);
    }
}
