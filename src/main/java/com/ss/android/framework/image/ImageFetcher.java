package com.ss.android.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.ss.android.framework.async.DownloadCallback;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.utils.kit.BitmapUtils;
import com.ss.android.utils.kit.string.Base64Util;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts an image URL into an ImageView: from memory, else from the disk cache, else downloaded into
 * the disk cache first. Bitmaps are decoded down to about the given size. Call from the main
 * thread.
 */
public class ImageFetcher {
    private final Context context;
    private final DownloadCallback downloadCallback;
    private final AvatarLoadListener diskCache;
    private final int maxWidth;
    private final int maxHeight;
    private final LruCache<String, Bitmap> memory;
    /** The URL each view waits for; a view asked again shows only the last URL. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    private final AsyncLoader<String, String, Void, WeakReference<ImageView>, Bitmap> loader;

    /**
     * @param memoryCount bitmaps kept in memory
     * @param maxPending  requests that may wait
     * @param threads     loading threads
     */
    public ImageFetcher(Context context, DownloadCallback callback, int memoryCount, int maxPending, int threads,
                        AvatarLoadListener diskCache, int maxWidth, int maxHeight) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.downloadCallback = callback;
        this.diskCache = diskCache;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.memory = new LruCache<>(Math.max(1, memoryCount));
        this.loader = new AsyncLoader<>(maxPending, threads,
                new LoaderCallback<String, String, Void, WeakReference<ImageView>, Bitmap>() {
                    @Override
                    public Bitmap load(String key, String url, Void arg) {
                        return fetch(url);
                    }

                    @Override
                    public void onLoaded(String key, String url, Void arg, WeakReference<ImageView> ref,
                                         Bitmap bitmap) {
                        ImageView view = ref.get();
                        if (bitmap != null) {
                            memory.put(url, bitmap);
                        }
                        if (view != null && url.equals(wanted.get(view))) {
                            wanted.remove(view);
                            if (bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                }, true);
    }

    /**
     * @param placeholder shown until the image is ready, or null to leave the view as it is
     */
    public void loadImage(ImageView view, String url, Drawable placeholder) {
        if (view == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            wanted.remove(view);
            view.setImageDrawable(placeholder);
            return;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap != null) {
            wanted.remove(view);
            view.setImageBitmap(bitmap);
            return;
        }
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        wanted.put(view, url);
        loader.load(String.valueOf(System.identityHashCode(view)), url, null, new WeakReference<>(view));
    }

    public void pause() {
        loader.pause();
    }

    public void resume() {
        loader.resume();
    }

    /** Runs on a loader thread. */
    private Bitmap fetch(String url) {
        String key = Base64Util.encode(url);
        if (!diskCache.isCached(key)
                && !DownloadHelper.download(context, -1, url, null, diskCache.getSubFolder(key), null, key, null,
                null, downloadCallback)) {
            return null;
        }
        return BitmapUtils.decodeSampled(diskCache.getCachePath(key), maxWidth, maxHeight);
    }
}
