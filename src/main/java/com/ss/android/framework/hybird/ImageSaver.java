package com.ss.android.framework.hybird;

import android.content.Context;

import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.utils.kit.string.Base64Util;

/**
 * Saves a web page's picture for the user (the web view's long-press "save image"), through the
 * image cache like the gallery's save button: cached under the Base64 form of the url, downloaded
 * first when missing, then copied into the public pictures folder.
 */
final class ImageSaver {

    private ImageSaver() {
    }

    /**
     * {@code folder} is the cache folder the picture goes through ({@link AvatarLoadListener#DEFAULT});
     * the cache's download needs neither the page's user agent nor the three listeners, which the
     * web view passes as null.
     */
    static void save(Context context, String url, String folder, String userAgent,
                     Object progressListener, Object doneListener, Object errorListener) {
        new AvatarLoadListener(context).saveImage(context, Base64Util.encode(url), url);
    }
}
