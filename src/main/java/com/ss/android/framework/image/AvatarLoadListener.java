package com.ss.android.framework.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ss.android.article.base.R;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's image disk cache: one file per key (keys are file-name safe, such as
 * Base64Util.encode(url)) under the cache folder's "images", spread over sub-folders named after
 * the key's first two characters. Files go to the external cache folder when there is one; the
 * internal cache folder is the backup place, where files saved while there was none stay found.
 */
public class AvatarLoadListener {
    /** The name of the cache folder under the app's cache folders. */
    public static final String DEFAULT = "images";
    /** Pictures saved for the user go to this folder of the public pictures folder. */
    private static final String SAVE_FOLDER = "browser-photos";

    private final Context context;
    private final File root;
    private final File backupRoot;

    public AvatarLoadListener(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        File internal = new File(app.getCacheDir(), DEFAULT);
        File base = app.getExternalCacheDir();
        root = base != null ? new File(base, DEFAULT) : internal;
        backupRoot = base != null ? internal : new File(app.getFilesDir(), DEFAULT);
    }

    /** The folder that holds the key's file. */
    public String getSubFolder(String key) {
        return folder(root, key).getPath();
    }

    /** The file name (without extension) the key's file has in its folder. */
    public String getFileName(String key) {
        return key;
    }

    /** The extension of cached files (they keep none: the bytes say what they are). */
    public String getExtension(String key) {
        return "";
    }

    /** The path of the key's file, whether or not it exists. */
    public String getCachePath(String key) {
        return new File(getSubFolder(key), getFileName(key) + getExtension(key)).getPath();
    }

    /** Where the key's file is when it was saved to the backup place. */
    public String getBackupPath(String key) {
        return new File(folder(backupRoot, key), getFileName(key) + getExtension(key)).getPath();
    }

    /** Whether the key's file is in the main place (see findFile for both places). */
    public boolean isCached(String key) {
        return key != null && new File(getCachePath(key)).isFile();
    }

    /** The cached file of the key, from either place, or null. */
    public File findFile(String key) {
        if (key == null) {
            return null;
        }
        File file = new File(getCachePath(key));
        if (!file.isFile()) {
            file = new File(getBackupPath(key));
        }
        return file.isFile() ? file : null;
    }

    /**
     * What to hand to a share of the picture at {@code url}: its cached file as a file:// address
     * when it is cached (the share can attach it), else the url itself.
     */
    public String getShortUrl(String url) {
        File file = url != null ? findFile(Base64Util.encode(url)) : null;
        return file != null ? Uri.fromFile(file).toString() : url;
    }

    /** Deletes every cached image; returns whether all of them went. */
    public boolean clearCache() {
        return delete(root) & delete(backupRoot);
    }

    /**
     * Copies the picture of {@code url} (cached under {@code key}, downloaded first when it is not)
     * into the public pictures folder, off the main thread, and tells the user how it went.
     */
    public void saveImage(Context context, final String key, final String url) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File saved = save(key, url);
                if (saved != null) {
                    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, saved != null ? app.getString(R.string.image_saved, saved.getParent())
                                : app.getString(R.string.image_save_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "SaveImage").start();
    }

    /** Runs off the main thread; the saved file, or null. */
    File save(String key, String url) {
        File source = findFile(key);
        if (source == null && ImageDownloader.download(context, -1, url, null, getSubFolder(key), getFileName(key),
                getExtension(key), null, null, null)) {
            source = findFile(key);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER);
        if (source == null || !(dir.isDirectory() || dir.mkdirs())) {
            return null;
        }
        File target = new File(dir, "image_" + Integer.toHexString(key.hashCode()) + extensionOf(source));
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            Logger.w("AvatarLoadListener", "save " + url + " failed: " + e);
            target.delete();
            return null;
        }
    }

    /** ".png", ".gif" or ".jpg" after the file's first bytes. */
    private static String extensionOf(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) == 4) {
                if (head[0] == (byte) 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                    return ".png";
                }
                if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                    return ".gif";
                }
            }
        } catch (IOException e) {
            // fall through to the common case
        }
        return ".jpg";
    }

    private static File folder(File base, String key) {
        return key != null && key.length() >= 2 ? new File(base, key.substring(0, 2)) : base;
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
