/*
 * Works out whether the image an alert needs is ready before the alert may fire, and records the
 * answer in the alert's shown flag. load Base64-encodes the image URL as a cache key and marks the
 * model shown when the cache already holds that key. Otherwise it downloads into the cache
 * subfolder for that key and sets shown to the download result. onLoaded copies the flag onto the
 * queued AlertManager alert with the same sequence number, which checkPendingAlert reads to choose
 * between firing and retrying.
 */
package com.ss.android.application.app.alert;

import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.image.DownloadHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.Base64Util;

import java.util.Iterator;

class AlertImageLoadCallback implements LoaderCallback<String, AlertModel, Void, Void, AlertModel> {
    final AlertManager manager;

    AlertImageLoadCallback(AlertManager manager1) {
        manager = manager1;
    }

    @Override
    public AlertModel load(String key, AlertModel model, Void param) {
        AlertModel result = null;
        if (model != null) {
            result = model;
            String imageUrl = model.getImageUrl();
            String cacheKey = Base64Util.encode(imageUrl);
            boolean cached = manager.alertImageCache.isCached(cacheKey);
            if (cached) {
                model.setShown(true);
            } else {
                model.setShown(false);
                boolean downloaded;
                try {
                    downloaded = DownloadHelper.download(manager.appContext, -1, imageUrl, null, manager.alertImageCache
                        .getSubFolder(cacheKey), null, cacheKey, null, null, manager.downloadCallback);
                } catch (Throwable t) {
                    // Any download failure, including a thrown exception, counts as not ready, so
                    // the alert stays queued and checkPendingAlert asks for another load.
                    downloaded = false;
                    Logger.debug("AlertManager", "download alert image error:" + t);
                }

                model.setShown(downloaded);
            }
        }

        return result;
    }

    @Override
    public void onLoaded(String key, AlertModel model, Void param, Void progress, AlertModel result) {
        if (model != null) {
            Iterator iterator = manager.alerts.iterator();

            AlertModel alert;
            // Stops at the first queued alert whose sequence matches; if none matches, for example
            // after the queue was replaced or the alert already fired, the result is dropped.
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                alert = (AlertModel) iterator.next();
            } while (alert == null || alert.getSequence() != result.getSequence());

            alert.setShown(result.isShown());
        }
    }
}
