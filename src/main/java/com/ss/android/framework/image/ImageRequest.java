package com.ss.android.framework.image;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a local file for one of an article's pictures: the large picture, else the middle one,
 * else the first of the picture list that is cached. Off the main thread it downloads the first
 * candidate when none is cached.
 */
public class ImageRequest {
    private final AvatarLoadListener diskCache;
    private ImageInfo largeImage;
    private ImageInfo middleImage;
    private List<ImageInfo> imageList;

    public ImageRequest(AvatarLoadListener diskCache) {
        this.diskCache = diskCache;
    }

    public ImageRequest setLargeImage(ImageInfo image) {
        largeImage = image;
        return this;
    }

    public ImageRequest setMiddleImage(ImageInfo image) {
        middleImage = image;
        return this;
    }

    public ImageRequest setImageList(List<ImageInfo> images) {
        imageList = images;
        return this;
    }

    /**
     * @param outPath when not null, its first element receives the file's path
     * @return the picture found, or null
     */
    public ImageInfo fetch(String[] outPath) {
        List<ImageInfo> candidates = new ArrayList<ImageInfo>();
        if (largeImage != null) {
            candidates.add(largeImage);
        }
        if (middleImage != null) {
            candidates.add(middleImage);
        }
        if (imageList != null) {
            for (ImageInfo image : imageList) {
                if (image != null) {
                    candidates.add(image);
                }
            }
        }
        boolean mayDownload = Looper.myLooper() != Looper.getMainLooper();
        for (int pass = 0; pass < (mayDownload ? 2 : 1); pass++) {
            for (ImageInfo image : candidates) {
                if (image.url == null || image.url.isEmpty()) {
                    continue;
                }
                File file = ImageLoader.cachedFile(diskCache, image, null, pass == 1);
                if (file != null) {
                    if (outPath != null && outPath.length > 0) {
                        outPath[0] = file.getPath();
                    }
                    return image;
                }
                if (pass == 1) {
                    return null; // only the first candidate is downloaded
                }
            }
        }
        return null;
    }
}
