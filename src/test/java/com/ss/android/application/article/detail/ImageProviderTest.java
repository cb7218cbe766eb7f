/*
 * Tests how ImageProvider maps content URIs to cached image files. The path carries a method, an
 * image kind and a hash built like the article page's. The hash is URL-safe Base64 of the deflated
 * JSON that names the origin and thumb URLs. A plain image request returns the cached file or
 * null. A getimage request also queues a download into the cache that AvatarLoadListener reads. An
 * unknown method yields null.
 */
package com.ss.android.application.article.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.ss.android.application.app.appdata.TestApplication;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.network.StandInServer;
import com.ss.android.utils.kit.string.Base64Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImageProviderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * The original and the thumbnail URLs named in the hash.
     */
    private static final String ORIGIN = "http://img.example/6600000000001001.png";
    private static final String THUMB = "http://img.example/6600000000001002.png";

    /** The path segment the article page builds: URL-safe Base64 of the deflated image JSON. */
    private static String hash() throws Exception {
        JSONObject root = new JSONObject()
                .put("origin", new JSONObject().put("uri", ORIGIN).put("urls", new JSONArray().put(ORIGIN)))
                .put("thumb", new JSONObject().put("uri", THUMB).put("urls", new JSONArray().put(THUMB)));
        // A single deflate call into a 1024-byte buffer; the JSON here is only a few hundred
        // bytes.
        Deflater deflater = new Deflater();
        deflater.setInput(root.toString().getBytes("UTF-8"));
        deflater.finish();
        byte[] buffer = new byte[1024];
        int size = deflater.deflate(buffer);
        deflater.end();
        byte[] data = new byte[size];
        System.arraycopy(buffer, 0, data, 0, size);
        // URL-safe with no wrapping, so the hash stays one path segment with no slash, plus or
        // newline.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static Uri uri(String path) {
        // The provider's authority followed by the method, kind and hash segments.
        return Uri.parse("content://com.ss.android.application.article.detail.ImageProvider.pagenewark/" + path);
    }

    @Test
    public void aContentUriIsDecodedToTheCachedFileAndAMissIsFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AvatarLoadListener cache = new AvatarLoadListener(context);
        String hash = hash();

        // nothing cached: a plain "image" request gives nothing, a "getimage" one queues the download
        assertNull(ImageProvider.resolveImageFile(context, uri("image/origin/" + hash)));
        // Returns null at once but queues the thumbnail's download.
        assertNull(ImageProvider.resolveImageFile(context, uri("getimage/thumb/" + hash + "/1000/0/en")));
        File thumb = new File(cache.getCachePath(Base64Util.encode(THUMB)));
        // Waits up to about 5 s for the download to appear at the cache path keyed by the URL's
        // Base64.
        for (int i = 0; i < 1000 && !thumb.isFile(); i++) {
            Thread.sleep(5);
        }
        assertEquals(thumb, ImageProvider.resolveImageFile(context, uri("image/thumb/" + hash)));

        // an original in the cache wins for "origin"; a thumbnail request keeps its thumbnail
        File origin = new File(cache.getCachePath(Base64Util.encode(ORIGIN)));
        assertTrue(origin.getParentFile().isDirectory() || origin.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(origin)) {
            // Three bytes are written; resolving checks only that the cached file exists.
            out.write(new byte[] {1, 2, 3});
        }
        assertEquals(origin, ImageProvider.resolveImageFile(context, uri("image/origin/" + hash)));
        // A thumb request keeps the thumbnail even though an original is now cached.
        assertEquals(thumb, ImageProvider.resolveImageFile(context, uri("image/thumb/" + hash)));
        assertNull("unknown method", ImageProvider.resolveImageFile(context, uri("picture/origin/" + hash)));
    }
}
