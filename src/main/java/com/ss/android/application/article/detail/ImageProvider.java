/*
 * Serves detail-page images through a content provider: openFile maps a request URI to a cached
 * image file and opens it read-only. resolveImageFile decodes the third path segment into
 * descriptions of the origin and thumb images and checks the cache path and then the backup path
 * for each. When a getimage request misses, it queues a download on a shared AsyncLoader that is
 * created on first use. Registered VideoEventListener callbacks keep that queue in use, and
 * removing the last one clears it.
 */
package com.ss.android.application.article.detail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.ImageUrl;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.Base64Util;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageProvider extends ContentProvider {
  static AsyncLoader<String, String, ImageRequest, Void, String> requestQueue;
  /**
   * One inflate output buffer shared by all requests; access is serialised on the array itself,
   * and the decoded JSON must fit in fewer than 4096 bytes.
   */
  final static byte[] inflateBuffer = new byte[4096];
  static ListenerList<VideoEventListener> callbacks = new ListenerList<VideoEventListener>();
  /**
   * Created lazily together with requestQueue, under the class lock, on the first cache miss that
   * queues a download.
   */
  static DetailImageLoader imageLoader = null;

  @Override
  public boolean onCreate() {
    return false;
  }

  public static File resolveImageFile(Context context, Uri uri) {
    if (Logger.isDebug()) {
      Logger.debug("ImageProvider", "== request image " + uri);
    }

    File result = null;
    if (uri == null) {
      return result;
    }

    List<String> segments = uri.getPathSegments();
    if (segments == null) {
      return result;
    }

    final int len = segments.size();
    // A path needs at least method, type and encoded hash; a shorter path resolves to null.
    if (len < 3) {
      return result;
    }

    String method = segments.get(0);
    String type = segments.get(1);
    // Type "origin" asks for the full image and any other type asks for the thumb; in getimage,
    // type "none" also turns off downloads.
    boolean original = "origin".equals(type);
    String encodedHash = segments.get(2);
    String provideUrl = "content://com.ss.android.application.article.detail.ImageProvider"
        + AppData.getInstance().getAppConfig().getProviderSuffix() + "/image/" + type + "/" + encodedHash;

    try {
      String lang = "";
      int downloadThumb = 0;

      // "image" URIs must have exactly three segments and leave downloadThumb at 0, so they only
      // read the cache. "getimage" URIs need six segments (method, type, hash, file size, index,
      // lang): getimage/origin/<hash>/2048/3/en gives fileSize 2048, index 3 and lang "en".
      if ("image".equals(method)) {
        if (len != 3) {
          return null;
        }
      } else if ("getimage".equals(method)) {
        if (len != 6) {
          return null;
        }
        lang = segments.get(5);
        downloadThumb = "none".equals(type) ? 0 : 1;
      } else {
        return null;
      }

      ArrayList<ImageUrl> originUrls = new ArrayList<ImageUrl>();
      ArrayList<ImageUrl> thumbUrls = new ArrayList<ImageUrl>();
      String originUri = null;
      String thumbUri = null;
      String originPath = null;
      String thumbPath = null;
      long fileSize = 0;
      {
        // The path segment is URL-safe Base64 of deflated JSON describing the origin and thumb images
        byte[] data = Base64.decode(encodedHash, Base64.URL_SAFE);
        Inflater z = new Inflater();
        z.setInput(data);
        String s;
        synchronized (inflateBuffer) {
          int inflated;
          try {
            // A single inflate call fills the buffer at most once; z.end in the finally block
            // frees the Inflater even when inflate throws.
            inflated = z.inflate(inflateBuffer);
          } finally {
            z.end();
          }
          // Empty output is rejected, and so is output that fills the whole buffer, because a full
          // buffer may mean the JSON was cut off.
          if (inflated <= 0 || inflated >= inflateBuffer.length) {
            return null;
          }
          s = new String(inflateBuffer, 0, inflated, "UTF-8");
        }

        JSONObject root = new JSONObject(s);
        JSONObject rootOrigin = root.getJSONObject("origin");
        originUri = rootOrigin.getString("uri");
        // The Base64 of the uri is the cache key used for the path lookups and the loader key.
        originPath = Base64Util.encode(originUri);

        JSONArray originUrlsJson = rootOrigin.getJSONArray("urls");
        int cnt = originUrlsJson.length();
        for (int k = 0; k < cnt; k++) {
          String u = originUrlsJson.getString(k);
          // Empty URLs are skipped, so the candidate list can be shorter than the JSON array.
          if (!StringUtils.isEmpty(u)) {
            originUrls.add(new ImageUrl(u));
          }
        }

        JSONObject rootThumb = root.getJSONObject("thumb");
        thumbUri = rootThumb.getString("uri");
        thumbPath = Base64Util.encode(thumbUri);

        JSONArray thumbUrlsJson = rootThumb.getJSONArray("urls");
        cnt = thumbUrlsJson.length();
        for (int k = 0; k < cnt; k++) {
          String u = thumbUrlsJson.getString(k);
          if (!StringUtils.isEmpty(u)) {
            thumbUrls.add(new ImageUrl(u));
          }
        }
      }

      AvatarLoadListener avatarLoadListener = new AvatarLoadListener(context);

      File originFile = null;
      // Tries the cache path first and then the backup path; if neither holds a regular file,
      // originFile stays null.
      if (originPath != null) {
        originFile = new File(avatarLoadListener.getCachePath(originPath));
        if (!originFile.isFile()) {
          originFile = new File(avatarLoadListener.getBackupPath(originPath));
          if (!originFile.isFile()) {
            originFile = null;
          }
        }
      }

      // An origin request returns as soon as the origin file exists, without looking up the thumb.
      if (original && originFile != null) {
        return originFile;
      }

      File thumbFile = null;
      if (thumbPath != null) {
        thumbFile = new File(avatarLoadListener.getCachePath(thumbPath));
        if (!thumbFile.isFile()) {
          thumbFile = new File(avatarLoadListener.getBackupPath(thumbPath));
          if (!thumbFile.isFile()) {
            thumbFile = null;
          }
        }
      }

      // A thumb request returns a cached thumb; if only the origin is cached, control falls
      // through and the origin file is returned at the end.
      if (!original && thumbFile != null) {
        return thumbFile;
      }

      // Only a request whose origin is missing reaches the download path, and with downloadThumb 0
      // nothing is queued.
      if (originFile == null) {
        if (downloadThumb == 0) {
          return null;
        }

        boolean useOrigin = false;
        if (original) {
          useOrigin = true;
        } else {
          // For a thumb request, the thumb key, URLs and uri replace the origin ones, so the
          // queued download fetches the thumb and useOrigin stays false.
          originPath = thumbPath;
          originUrls = thumbUrls;
          originUri = thumbUri;
        }

        // A non-numeric size or index throws here, and the catch below turns that into null.
        fileSize = Long.parseLong(segments.get(3));
        int index = Integer.parseInt(segments.get(4));
        // A size of zero or less, or a negative index, skips queueing.
        if (originPath != null && fileSize > 0 && index >= 0) {
          if (Logger.isDebug()) {
            Logger.debug("ImageProvider", "image cache miss, inqueue: " + originUri);
          }

          // The class lock makes the loader and the queue get built once, as a pair, even when
          // several threads miss at the same time.
          synchronized (ImageProvider.class) {
            if (imageLoader == null) {
              imageLoader = new DetailImageLoader(context, avatarLoadListener);
              requestQueue = new AsyncLoader<String, String, ImageRequest, Void, String>(80, 2, imageLoader, true);
            }
          }

          final Map<String, Object> headers = new HashMap<String, Object>();
          // The index and the provider URL, rebuilt from type and hash, travel with the request.
          headers.put("index", index);
          headers.put("url", provideUrl);

          requestQueue.load(originPath, originUri, new ImageRequest(lang, headers, originUrls, useOrigin, fileSize), null);
        }
      }
      // After queueing, originFile is still null, so the caller gets no file for this request; for
      // a thumb request whose origin is cached, this returns that origin file.
      return originFile;
    } catch (Exception e) {
      Logger.error("ImageProvider", "proivde image exception: " + e);
    }

    return result;
  }

  public static void addCallback(VideoEventListener listener) {
    callbacks.add(listener);
  }

  public static void removeCallback(VideoEventListener listener) {
    callbacks.remove(listener);
    // When the last listener leaves, pending downloads are cleared, but the queue object is kept
    // for later requests.
    if (callbacks.isEmpty()) {
      // Copied to a local so the null check and the clear use the same reference.
      AsyncLoader<String, String, ImageRequest, Void, String> queue = requestQueue;
      if (queue != null) {
        queue.clear();
        Logger.info("ImageProvider", "clear queue");
      }
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    File file = resolveImageFile(getContext(), uri);
    // A null file makes openFile return null rather than throw.
    return file != null ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY) : null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
