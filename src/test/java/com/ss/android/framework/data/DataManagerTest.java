/*
 * Checks that DataManager reports the cache size to a registered listener and that a clear time
 * recorded afterwards makes hasCacheData false. The test writes a 3000-byte file under the cache
 * directory and waits on the Sizes listener while idling the main looper. It then compares the
 * reported size with the manager's own cached state.
 */
package com.ss.android.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.application.app.appdata.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DataManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static final class Sizes implements DataListener {
        /**
         * A value of -1 means no size has arrived. await polls until onCacheSizeLoaded sets it or
         * ten seconds pass.
         */
        long size = -1;

        @Override
        public void onCacheSizeLoaded(int dbType, long sizeInByte) {
            size = sizeInByte;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (size < 0 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void theCacheIsMeasuredAndAClearMakesTheOldSizeVoid() throws Exception {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
        out.write(new byte[3000]);
        out.close();

        DataManager manager = new DataManager();
        Sizes sizes = new Sizes();
        manager.registerListener(sizes);
        sizes.await();

        assertTrue(manager.isCacheSizeReady());
        // At least 3000, not exactly, because other files in the cache directory count too.
        assertTrue(sizes.size >= 3000);
        assertEquals(sizes.size, manager.getCacheSize());
        assertTrue(manager.hasCacheData());

        // Puts the clear time strictly later than the file write and the measurement, even at
        // millisecond clock resolution.
        Thread.sleep(5);
        manager.setLastClearTime(System.currentTimeMillis());
        assertFalse(manager.hasCacheData());
    }
}
