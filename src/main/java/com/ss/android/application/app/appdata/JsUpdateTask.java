/*
 * AsyncTask that keeps a file named android.js in the app's files directory in step with the
 * version, MD5 and URL held by AppData. In the background it either confirms the existing file or
 * downloads a fresh copy. It confirms when the saved version matches and the file's digest equals
 * the saved one. A download goes to a temporary file, is checked against the expected digest and
 * is renamed into place. On the main thread it clears jsUpdating and stores the new version and
 * digest in shared preferences. When a refresh was needed but failed, it stores 0 and null
 * instead.
 */
package com.ss.android.application.app.appdata;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ss.android.framework.download.Downloader;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.Base64Util;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class JsUpdateTask extends AsyncTask<Void, Void, Boolean> {
    final AppData owner;
    final int version;
    final String md5;
    final String url;
    final int savedVersion;
    final String savedMd5;
    boolean needsRefresh = false;

    /**
     * Copies AppData's wanted and saved values now, so changes to AppData during the run don't
     * affect this task.
     */
    public JsUpdateTask(AppData owner) {
        this.owner = owner;
        version = owner.jsVersion;
        md5 = owner.jsMd5;
        url = owner.jsUrl;
        savedVersion = owner.savedJsVersion;
        savedMd5 = owner.savedJsMd5;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Without a positive version, a digest and a URL there is nothing to fetch, and
        // needsRefresh stays false.
        if (version <= 0 || StringUtils.isEmpty(md5) || StringUtils.isEmpty(url)) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(owner.appContextAndroid)) {
            return false;
        }
        try {
            Logger.debug("AppData", "try fetch js:" + version + " " + savedVersion);
            File dir = owner.appContextAndroid.getFilesDir();
            if (!dir.exists()) dir.mkdirs();
            if (!dir.isDirectory()) {
                Logger.warn("AppData", "files dir not exists");
                return false;
            }
            final String path = dir.getPath();
            File target = new File(dir, "android.js");
            // For the same version, a digest that still matches the saved one means no download is
            // needed. Otherwise the file is missing, stale or damaged, so needsRefresh is set
            // before downloading again.
            if (savedVersion == version) {
                try {
                    String cmd5 = Base64Util.digestFile(target);
                    if (cmd5 != null && cmd5.equals(savedMd5)) {
                        return true;
                    }
                } catch(Exception ex) {
                    // ignore
                }
                needsRefresh = true;
            }
            List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
            headers.add(new BasicNameValuePair("Accept-Encoding", "gzip"));
            // Downloading under a temporary name keeps the current android.js in place until the
            // new file has passed the digest check.
            if (Downloader.download(100 * 1024, url, path, null, "android.js.tmp",
                    null, null, null, headers, null, null)) {
                File taget2 = new File(dir, "android.js.tmp");
                if (!taget2.isFile()) {
                    return false;
                }
                long size = taget2.length();
                String cmd5 = Base64Util.digestFile(taget2);
                // A digest mismatch leaves the old file untouched.
                if (!md5.equals(cmd5)) {
                    return false;
                }
                needsRefresh = true;
                // If the rename fails or the sizes differ, the target is deleted while
                // needsRefresh stays true, so onPostExecute resets the saved values.
                if (taget2.renameTo(target) && size == target.length()) {
                    return true;
                }
                if (target.exists()) {
                    target.delete();
                }
            }
        } catch (Exception ex) {
            Logger.warn("AppData", "fetch js exception: " + ex + "");
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        owner.jsUpdating = false;
        boolean ok = result != null ? result : false;
        // redirect marks a failed run that had found the file stale or had started replacing it;
        // resetting the saved values makes the next run download again.
        boolean redirect = !ok && needsRefresh;
        Logger.info("AppData", "fetch js result: " + ok + " "
                + redirect + " " + owner.jsVersion + " " + owner.savedJsVersion);
        if (ok) {
            // A success whose version and digest are already saved, as when the existing file
            // matched, returns without writing preferences.
            if (version != owner.savedJsVersion || !md5.equals(owner.savedJsMd5)) {
                owner.savedJsVersion = version;
                owner.savedJsMd5 = md5;
            } else {
                return;
            }
        }
        if (redirect) {
            owner.savedJsVersion = 0;
            owner.savedJsMd5 = null;
        }
        try {
            SharedPreferences sp = owner.getAppSharedPreferences(owner.appContextAndroid);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("saved_js_version", owner.savedJsVersion);
            editor.putString("saved_js_md5", owner.savedJsMd5);
            PrefsUtils.apply(editor);
        } catch (Exception ex) {
            // ignore
        }
    }
}
