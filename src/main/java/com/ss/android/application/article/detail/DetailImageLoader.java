/*
 * Resolves an image request to a local file path, checking the cache path, then the backup path,
 * then downloading when the network is up. onLoaded records how the load went in the request's
 * params and forwards the request to every listener in ImageProvider.callbacks.
 */
package com.ss.android.application.article.detail;

import android.content.Context;

import com.ss.android.article.base.R;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.ImageDownloader;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;

class DetailImageLoader implements LoaderCallback<String, String, ImageRequest, Void, String> {

    final Context context;
    final AvatarLoadListener imageSaver;

    public DetailImageLoader(final Context context, final AvatarLoadListener loadListener){
        this.context = context;
        imageSaver = loadListener;
    }

    @Override
    public String load(String origin, String thumb, ImageRequest block) {
        if (origin == null) {
            return null;
        }
        try {
            String path = imageSaver.getCachePath(origin);
            if (new File(path).isFile()) {
                return path;
            }
            String backupPath = imageSaver.getBackupPath(origin);
            if (new File(backupPath).isFile()) {
                return backupPath;
            }
            //do fetch
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return null;
            }
            String subFolder = imageSaver.getSubFolder(origin);
            String name = imageSaver.getFileName(origin);
            String ext = imageSaver.getExtension(origin);
            // The download uses the thumb URL, but the files are then looked for at the
            // origin-derived paths. If neither file exists even after a successful download, the
            // method falls through to null.
            if(ImageDownloader.download(context, -1, thumb, block.extra, subFolder, name, ext, null, null, null)){
                if(new File(path).isFile())
                    return path;
                if(new File(backupPath).isFile())
                    return backupPath;
            }else{
                // Fetch failed!
                if(Logger.isDebug()) {
                    Logger.v("ImageProvider", "fetch image fail: " + thumb);
                }
            }
        } catch (Throwable e) {
            if(Logger.isDebug()) {
                Logger.v("ImageProvider", "fetch image exception: " + e);
            }
        }
        // Any failure ends here with null, which onLoaded reports as type "none" along with the
        // retry tip.
        return null;
    }

    @Override
    public void onLoaded(String origin, String thumb, ImageRequest block, Void image, String path) {
        // record the load result in the event data
        String type = "none";
        if(path != null){
            // A found path is typed "origin" or "thumb" according to block.isOrigin.
            type = block.isOrigin ? "origin" : "thumb";
        }else{
            block.params.put("tip", context.getResources().getString(R.string.ss_tap_to_retry));
        }
        block.params.put("type", type);
        for (VideoEventListener listener : ImageProvider.callbacks) {
            if (listener != null && block != null) {
                listener.onEvent(block.tag, block.params, block.delay);
            }
        }
    }
}
