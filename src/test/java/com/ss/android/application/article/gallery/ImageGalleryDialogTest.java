/*
 * Checks two things about the image viewer. The first builds an ImageGalleryDialog with a
 * GalleryImageLoader and one image URL that the StandInServer rule answers. It then waits for the
 * full-size view to hold a decoded bitmap and checks the page counter, the progress view, the save
 * button and the cached file. The second writes a small PNG to the cache directory and checks that
 * GifDrawable reads its size and can draw it scaled.
 */
package com.ss.android.application.article.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.GalleryImageLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.network.StandInServer;
import com.ss.android.utils.kit.string.Base64Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import pl.droidsonroids.gif.GifDrawable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryDialogTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theViewerShowsAPictureTheServerServesAndOffersToSaveIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://img.example/6600000000001001.png";
        AvatarLoadListener cache = new AvatarLoadListener(activity);
        ImageGalleryDialog dialog = new ImageGalleryDialog(activity, cache, true);
        // The same AvatarLoadListener goes to both the dialog and the loader, and the findFile
        // check at the end reads from this same object.
        dialog.setImageLoader(new GalleryImageLoader(activity, new ImageHolder(), cache, dialog, dialog));

        dialog.setImages(Collections.singletonList(new ImageInfo(url)), 0);
        dialog.show();
        dialog.playEnterAnimation();

        // Polls for at most 10 seconds. Each pass sleeps 20 ms so the loading work can run, then
        // drains the paused main looper so posted results reach the views. The image view is
        // looked up again on every pass because the page may not be laid out yet.
        long end = System.currentTimeMillis() + 10000;
        ImageView picture = null;
        while ((picture == null || picture.getDrawable() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            picture = (ImageView) dialog.findViewById(R.id.full_image);
        }
        // Only the view's existence is asserted here. If the deadline passed without a drawable,
        // the checks below fail instead.
        assertNotNull("the page is laid out", picture);

        Drawable drawable = picture.getDrawable();
        assertTrue("a decoded picture: " + drawable, drawable instanceof BitmapDrawable);
        assertEquals(640, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress).getVisibility());
        // One image shown at index 0 gives the counter text 1/1.
        assertEquals("1/1", ((TextView) dialog.findViewById(R.id.page_number)).getText().toString());
        assertEquals("cached, so it can be saved", View.VISIBLE,
                dialog.findViewById(R.id.save_textview).getVisibility());
        // Cached files are keyed by the Base64 form of the URL, so the lookup encodes the same
        // string the dialog was given.
        assertNotNull(cache.findFile(Base64Util.encode(url)));
    }

    @Test
    public void theGifStandInTakesItsPictureFromThePlatformDecoder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 40x20 bitmap is written as PNG rather than GIF, so GifDrawable must get its size and
        // pixels from the platform decoder.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        GifDrawable gif = new GifDrawable(file.getPath());
        assertEquals(40, gif.getIntrinsicWidth());
        assertEquals(20, gif.getIntrinsicHeight());
        // Bounds of twice the intrinsic size make draw scale the picture. No pixels are checked,
        // so the test only requires that draw returns without throwing.
        gif.setBounds(0, 0, 80, 40);
        gif.draw(new Canvas(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888)));

    }
}
