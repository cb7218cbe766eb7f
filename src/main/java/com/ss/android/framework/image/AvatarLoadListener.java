package com.ss.android.framework.image;

import android.content.Context;

import java.io.File;

/**
 * The app's image disk cache: one file per key (keys are file-name safe, such as
 * Base64Util.encode(url)) under the cache folder's "images", spread over sub-folders named after
 * the key's first two characters.
 */
public class AvatarLoadListener {
    private final File root;

    public AvatarLoadListener(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File base = app.getExternalCacheDir();
        if (base == null) {
            base = app.getCacheDir();
        }
        root = new File(base, "images");
    }

    /** The folder that holds the key's file. */
    public String getSubFolder(String key) {
        return key != null && key.length() >= 2 ? new File(root, key.substring(0, 2)).getPath() : root.getPath();
    }

    /** The path of the key's file, whether or not it exists. */
    public String getCachePath(String key) {
        return new File(getSubFolder(key), key).getPath();
    }

    public boolean isCached(String key) {
        return key != null && new File(getCachePath(key)).isFile();
    }

    /** Deletes every cached image; returns whether all of them went. */
    public boolean clearCache() {
        return delete(root);
    }

    private static boolean delete(File file) {
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        return (file.delete() || !file.exists()) && ok;
    }
}
