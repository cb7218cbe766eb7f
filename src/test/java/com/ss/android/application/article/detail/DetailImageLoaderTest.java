package com.ss.android.application.article.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.network.StandInServer;
import com.ss.android.utils.kit.string.Base64Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DetailImageLoaderTest {
    @Rule
    public final StandInServer server = new StandInServer();



    @Test
    public void aPictureFromTheServerIsCachedOnDiskAndReadBackWithoutTheNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://img.example/6600000000001001.png";
        // The cache key is the Base64 of the URL; the same key is used for storing and for the
        // second lookup.
        String key = Base64Util.encode(url);
        DetailImageLoader loader = new DetailImageLoader(context, new AvatarLoadListener(context));
        ImageRequest request = new ImageRequest("detail", null, null, true, 0);

        String path = loader.load(key, url, request);

        assertNotNull(path);
        assertTrue(new File(path).isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the header is read, which fills outWidth.
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(640, bounds.outWidth);

        // With the server gone, a matching path can only come from the file already cached.
        server.stop();
        assertEquals("read back from the cache", path, loader.load(key, url, request));
    }
}
