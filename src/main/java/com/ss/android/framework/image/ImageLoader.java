package com.ss.android.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.utils.kit.BitmapUtils;
import com.ss.android.utils.kit.string.Base64Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts pictures into ImageViews: from the screen's {@link ImageHolder}, else from the disk cache,
 * else downloaded into the disk cache first (unless the load policy forbids it). Bitmaps are
 * decoded down to about the given size. The latest request of a view wins; newer requests are
 * served first. Call from the main thread.
 */
public class ImageLoader {
    private final Context context;
    private final ImageHolder holder;
    private final AvatarLoadListener diskCache;
    private final int maxWidth;
    private final int maxHeight;
    private final int placeholderRes;
    /** The memory key each view waits for. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
    private final AsyncLoader<String, ImageInfo, Boolean, WeakReference<ImageView>, Bitmap> loader;
    private LoadPolicy policy = LoadPolicy.ALWAYS;

    public ImageLoader(Context context, ImageHolder holder, int memoryCount, int maxPending, int threads,
                       AvatarLoadListener diskCache, int maxWidth, int maxHeight) {
        this(context, holder, memoryCount, maxPending, threads, diskCache, maxWidth, maxHeight, 0);
    }

    /**
     * @param context        used to check the network before a download; may be null
     * @param memoryCount    bitmaps this loader adds to the holder's room
     * @param maxPending     requests that may wait
     * @param threads        loading threads
     * @param placeholderRes shown while a picture loads and when it cannot be had; 0 for none
     */
    public ImageLoader(Context context, ImageHolder holder, int memoryCount, int maxPending, int threads,
                       AvatarLoadListener diskCache, int maxWidth, int maxHeight, int placeholderRes) {
        this.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.holder = holder != null ? holder : new ImageHolder();
        this.holder.addCapacity(memoryCount);
        this.diskCache = diskCache;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.placeholderRes = placeholderRes;
        this.loader = new AsyncLoader<String, ImageInfo, Boolean, WeakReference<ImageView>, Bitmap>(maxPending, threads,
                new LoaderCallback<String, ImageInfo, Boolean, WeakReference<ImageView>, Bitmap>() {
                    @Override
                    public Bitmap load(String key, ImageInfo info, Boolean download) {
                        return fetch(info, download);
                    }

                    @Override
                    public void onLoaded(String key, ImageInfo info, Boolean download, WeakReference<ImageView> ref,
                                         Bitmap bitmap) {
                        deliver(ref.get(), memoryKey(info.url), bitmap);
                    }
                }, true);
    }

    /**
     * Shows the picture in the view, loading it when needed.
     *
     * @param force download even when the load policy is NEVER
     */
    public void load(ImageView view, ImageInfo info, boolean force) {
        request(view, info, placeholderRes != 0 && view != null
                ? view.getContext().getResources().getDrawable(placeholderRes) : null, force);
    }

    /**
     * Shows the picture at {@code url} in the view.
     *
     * @param placeholder shown until the picture is ready, or null to leave the view as it is
     */
    public void displayImage(ImageView view, String url, Drawable placeholder) {
        request(view, url != null && !url.isEmpty() ? new ImageInfo(url) : null, placeholder, false);
    }

    /** The view no longer waits for its picture. */
    public void cancel(ImageView view) {
        if (view != null) {
            wanted.remove(view);
        }
    }

    /** Takes the picture out of the view (it shows the placeholder again, or nothing). */
    public void release(ImageView view) {
        if (view != null) {
            wanted.remove(view);
            if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            } else {
                view.setImageDrawable(null);
            }
        }
    }

    /** Later requests follow the policy; requests already waiting keep theirs. */
    public void setLoadPolicy(LoadPolicy policy) {
        this.policy = policy != null ? policy : LoadPolicy.ALWAYS;
    }

    public void pause() {
        loader.pause();
    }

    public void resume() {
        loader.resume();
    }

    /** Drops the waiting requests; the views keep what they show. The loader stays usable. */
    public void stop() {
        loader.stop();
        wanted.clear();
    }

    /** Drops every request for good (the screen is going away). */
    public void release() {
        loader.destroy();
        wanted.clear();
    }

    /** Same as {@link #release()}. */
    public void destroy() {
        release();
    }

    /** A picture as this loader shows it; subclasses reshape it. Runs on a loader thread. */
    protected Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }

    /** Tells apart the bitmaps of loaders that reshape them differently. */
    protected String transformTag() {
        return "";
    }

    /** Shown for a request without a picture; by default the placeholder. */
    protected void showEmpty(ImageView view) {
        release(view);
    }

    private void request(ImageView view, ImageInfo info, Drawable placeholder, boolean force) {
        if (view == null) {
            return;
        }
        if (info == null || info.url == null || info.url.isEmpty()) {
            showEmpty(view);
            return;
        }
        String key = memoryKey(info.url);
        Bitmap bitmap = holder.get(key);
        if (bitmap != null) {
            wanted.remove(view);
            view.setImageBitmap(bitmap);
            return;
        }
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        wanted.put(view, key);
        loader.load(String.valueOf(System.identityHashCode(view)), info, force || policy != LoadPolicy.NEVER,
                new WeakReference<ImageView>(view));
    }

    private void deliver(ImageView view, String key, Bitmap bitmap) {
        if (bitmap != null) {
            holder.put(key, bitmap);
        }
        if (view != null && key.equals(wanted.get(view))) {
            wanted.remove(view);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    private String memoryKey(String url) {
        return url + "@" + maxWidth + "x" + maxHeight + transformTag();
    }

    /** Runs on a loader thread. */
    private Bitmap fetch(ImageInfo info, boolean download) {
        File file = cachedFile(diskCache, info, context, download);
        Bitmap bitmap = file != null ? BitmapUtils.decodeSampled(file.getPath(), maxWidth, maxHeight) : null;
        return bitmap != null ? transform(bitmap) : null;
    }

    /**
     * The cached file of the picture, downloading it (from its url or a mirror) when it is missing
     * and {@code download} allows. Runs off the main thread.
     */
    static File cachedFile(AvatarLoadListener diskCache, ImageInfo info, Context context, boolean download) {
        String key = Base64Util.encode(info.url);
        File file = diskCache.findFile(key);
        if (file == null && download) {
            List<ImageUrl> mirrors = new ArrayList<ImageUrl>();
            for (String mirror : info.urlList) {
                mirrors.add(new ImageUrl(mirror));
            }
            if (ImageDownloader.download(context, -1, info.url, mirrors, diskCache.getSubFolder(key),
                    diskCache.getFileName(key), diskCache.getExtension(key), null, null, null)) {
                file = diskCache.findFile(key);
            }
        }
        return file;
    }
}
