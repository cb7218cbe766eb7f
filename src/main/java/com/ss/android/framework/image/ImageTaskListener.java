package com.ss.android.framework.image;

/**
 * Told on the main thread when a {@link GalleryImageLoader} picture is ready.
 */
public interface ImageTaskListener {
    /**
     * @param url    the picture asked for
     * @param result its Bitmap, or null when it could not be had
     */
    void onImageLoaded(String url, Object result);
}
