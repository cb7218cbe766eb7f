/*
 * Checks that LocationUploadHelper POSTs the device's last known network fix to the server's
 * location update path, and that it holds back a second upload inside its configured interval.
 * Setup grants both location permissions and enables the network provider on the context the
 * singleton holds. Each test then places a fix with setLastKnownFix, starts an upload, and reads
 * the outcome from a listener and the server's recorded requests.
 */
package com.ss.android.framework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.ss.android.article.pagenewark.Launcher;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.network.StandInServer;
import com.ss.android.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocationUploadHelperTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private LocationUploadHelper helper;
    /**
     * The system LocationManager from the helper's own context, whose shadow holds the fix the
     * helper reads.
     */
    private android.location.LocationManager system;

    @Before
    public void startServer() throws Exception {
        // The helper is a process-wide singleton: the device is set up on the context it holds.
        helper = LocationUploadHelper.getInstance(RuntimeEnvironment.getApplication());
        Context context = helper.context;
        // NetworkUtils gets the same context, so the upload uses the app's network setup under
        // that context.
        NetworkUtils.setAppContext(context);
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setLocationEnabled(true);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * The singleton outlives each test, so its job is stopped and its listener removed. Otherwise
     * a later test would receive stale callbacks.
     */
    @After
    public void stopServer() {
        helper.stop();
        helper.setListener(null);
    }

    @Test
    public void uploadsTheLastFixThenNotAgainWithinItsInterval() throws Exception {
        // A short interval (the setting is in seconds) so the test can wait it out.
        Bundle settings = new Bundle();
        // Three seconds, short enough for the 3.2-second sleep below to outlast it.
        settings.putInt("locale_upload_interval", 3);
        helper.loadSettings(settings);
        // CopyOnWriteArrayList lets onResult add from whatever thread calls it while the test
        // thread reads.
        final List<String> results = new CopyOnWriteArrayList<String>();
        helper.setListener(new LocationUploadCallback() {
            @Override
            public void onResult(boolean result, String message) {
                results.add(result + ":" + message);
            }
        });
        setLastKnownFix(35.6812, 139.7671);

        helper.tryStartUploadJob();
        awaitResults(results, 1);

        assertEquals("true:success", results.get(0));
        List<RecordedRequest> uploads = locationUploads();
        assertEquals(1, uploads.size());
        assertEquals("POST", uploads.get(0).method);
        // Coordinates come back as query parameters and are compared with a 1e-6 tolerance after
        // parsing.
        assertEquals(35.6812, Double.parseDouble(uploads.get(0).query.get("latitude")), 1e-6);
        assertEquals(139.7671, Double.parseDouble(uploads.get(0).query.get("longitude")), 1e-6);

        // At once again, within the interval, nothing is sent.
        helper.tryStartUploadJob();
        // About half a second of idling and sleeping, so an unwanted second upload would have time
        // to reach the server.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, locationUploads().size());
        assertEquals(1, results.size());

        // Past the interval the newer fix goes up.
        Thread.sleep(3200);
        setLastKnownFix(34.6937, 135.5023);
        helper.tryStartUploadJob();
        awaitResults(results, 2);

        assertEquals("true:success", results.get(1));
        uploads = locationUploads();
        assertEquals(2, uploads.size());
        assertEquals(34.6937, Double.parseDouble(uploads.get(1).query.get("latitude")), 1e-6);
    }

    @Test
    public void theMainScreenStartsTheUploadOfTheDevicesLastFix() throws Exception {
        setLastKnownFix(43.0618, 141.3545);
        // Starting the app with the "location" argument and letting it settle is expected to
        // produce exactly one upload of the fix set just before.
        new Launcher("location").start();
        Launcher.settle(20);

        List<RecordedRequest> uploads = locationUploads();
        assertEquals(1, uploads.size());
        assertEquals(43.0618, Double.parseDouble(uploads.get(0).query.get("latitude")), 1e-6);
    }

    /**
     * Builds a network-provider fix with 30 m accuracy and the current time, and hands it to the
     * shadow as the provider's last known location.
     */
    private void setLastKnownFix(double latitude, double longitude) {
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * Keeps only requests to the location update path, since other calls may also reach the
     * server.
     */
    private List<RecordedRequest> locationUploads() {
        List<RecordedRequest> uploads = new ArrayList<RecordedRequest>();
        for (RecordedRequest request : server.requests()) {
            if (request.path.equals("/api/217/location/update")) {
                uploads.add(request);
            }
        }
        return uploads;
    }

    /** Runs the main looper until {@code count} results arrived; at most about ten seconds. */
    private static void awaitResults(List<String> results, int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails the test if the count was not reached within 500 rounds of 20 ms.
        assertTrue("no upload result in time", results.size() >= count);
    }
}
