/*
 * Loads gallery pictures by URL, first from a memory holder and otherwise through a background
 * loader whose callback fetches each picture from the disk cache or by download. loadImage answers
 * at once for an empty URL or a held bitmap; otherwise it queues the request. The loader's load
 * step then fetches the full picture and, when that fails, the thumbnail. thumbFallbacks tells
 * onLoaded which results are thumbnails, so that only full pictures go into the holder. pause,
 * resume, stop and destroy pass straight to the loader.
 */
package com.ss.android.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.download.DownloadListener;
import com.ss.android.utils.kit.BitmapUtils;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the large pictures of an image gallery, decoded to about twice the screen size (room to
 * zoom). When the picture cannot be had its thumbnail stands in. Results go to the
 * {@link ImageTaskListener} on the main thread, and each download's end to the download listener.
 */
public class GalleryImageLoader {
    private static final int MAX_SIDE = 2048;

    private final Context context;
    private final ImageHolder holder;
    private final AvatarLoadListener diskCache;
    private final ImageTaskListener listener;
    private final DownloadListener<String> downloadListener;
    private final int maxWidth;
    private final int maxHeight;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> thumbFallbacks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final AsyncLoader<String, String, String, Void, Bitmap> loader;

    public GalleryImageLoader(Context context, ImageHolder holder, AvatarLoadListener diskCache,
                              ImageTaskListener listener, DownloadListener<String> downloadListener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.holder = holder != null ? holder : new ImageHolder();
        this.holder.addCapacity(3);
        this.diskCache = diskCache;
        this.listener = listener;
        this.downloadListener = downloadListener;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Twice the screen, capped per side: a 1080x1920 screen gives 2160x3840, so both sides
        // become 2048.
        maxWidth = Math.min(MAX_SIDE, metrics.widthPixels * 2);
        maxHeight = Math.min(MAX_SIDE, metrics.heightPixels * 2);
        loader = new AsyncLoader<String, String, String, Void, Bitmap>(8, 2,
                new LoaderCallback<String, String, String, Void, Bitmap>() {
                    @Override
                    public Bitmap load(String url, String unused, String thumbUrl) {
                        Bitmap bitmap = fetch(url);
                        // The mark is set before the thumbnail fetch, even if that fetch also
                        // fails; onLoaded clears it either way.
                        if (bitmap == null && thumbUrl != null && !thumbUrl.isEmpty()) {
                            thumbFallbacks.add(url);
                        }
                        return bitmap != null || thumbUrl == null || thumbUrl.isEmpty() ? bitmap : fetch(thumbUrl);
                    }

                    @Override
                    public void onLoaded(String url, String unused, String thumbUrl, Void extra, Bitmap bitmap) {
                        boolean isThumb = thumbFallbacks.remove(url);
                        // A thumbnail is not held under the full URL, so a later loadImage of that
                        // URL tries the full picture again instead of finding the thumbnail.
                        if (bitmap != null && !isThumb) {
                            GalleryImageLoader.this.holder.put(url, bitmap);
                        }
                        if (GalleryImageLoader.this.listener != null) {
                            GalleryImageLoader.this.listener.onImageLoaded(url, bitmap);
                        }
                    }
                }, true);
    }

    /** Asks for the picture at {@code url}; {@code thumbUrl} (or null) stands in when it fails. */
    public void loadImage(String url, String thumbUrl) {
        // This early answer and the one for a held bitmap reach the listener synchronously, on the
        // caller's thread, before loadImage returns.
        if (url == null || url.isEmpty()) {
            if (listener != null) {
                listener.onImageLoaded(url, null);
            }
            return;
        }
        Bitmap bitmap = holder.get(url);
        if (bitmap != null) {
            if (listener != null) {
                listener.onImageLoaded(url, bitmap);
            }
            return;
        }
        loader.load(url, null, thumbUrl, null);
    }

    public void pause() {
        loader.pause();
    }

    public void resume() {
        loader.resume();
    }

    /** Drops the waiting requests; the loader stays usable. */
    public void stop() {
        loader.stop();
    }

    /** Drops every request for good. */
    public void destroy() {
        loader.destroy();
    }

    /** Runs on a loader thread. */
    private Bitmap fetch(String url) {
        File file = ImageLoader.cachedFile(diskCache, new ImageInfo(url), context, false);
        // When the first cachedFile call (false) finds no file, the second (true) is tried and its
        // outcome goes to the download listener: 1 with the file's path, or 0 with the URL.
        // Posting runs that call on the main thread.
        if (file == null) {
            file = ImageLoader.cachedFile(diskCache, new ImageInfo(url), context, true);
            final String path = file != null ? file.getPath() : url;
            final int type = file != null ? 1 : 0;
            if (downloadListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onResult(type, path);
                    }
                });
            }
        }
        // Decoded down to about maxWidth by maxHeight; null when neither call produced a file.
        return file != null ? BitmapUtils.decodeSampled(file.getPath(), maxWidth, maxHeight) : null;
    }
}
