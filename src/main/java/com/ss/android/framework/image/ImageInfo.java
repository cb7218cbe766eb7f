package com.ss.android.framework.image;

import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture as the server describes it: {"url", "width", "height"} and optionally
 * "url_list" [{"url"}, ...] with mirrors of the same picture.
 */
public class ImageInfo {
    public final String url;
    /** The "url_list" JSON as sent, or null. */
    public final String urlListJson;
    /** The mirrors of url, url first. */
    public final List<String> urlList = new ArrayList<String>();
    public int width;
    public int height;

    public ImageInfo(String url) {
        this(url, null);
    }

    public ImageInfo(String url, String urlListJson) {
        this.url = url;
        this.urlListJson = urlListJson;
        if (!StringUtils.isEmpty(url)) {
            urlList.add(url);
        }
        if (!StringUtils.isEmpty(urlListJson)) {
            try {
                JSONArray array = new JSONArray(urlListJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    String mirror = item != null ? item.optString("url") : array.optString(i);
                    if (!StringUtils.isEmpty(mirror) && !urlList.contains(mirror)) {
                        urlList.add(mirror);
                    }
                }
            } catch (JSONException e) {
                // the mirrors are optional
            }
        }
    }

    /**
     * Null for a null object or one without a url. With requireSize, a picture without a positive
     * width and height is refused too (the list rows divide by them).
     */
    public static ImageInfo fromJson(JSONObject json, boolean requireSize) {
        if (json == null) {
            return null;
        }
        String url = json.optString("url");
        JSONArray mirrors = json.optJSONArray("url_list");
        if (StringUtils.isEmpty(url) && mirrors != null && mirrors.length() > 0) {
            JSONObject first = mirrors.optJSONObject(0);
            url = first != null ? first.optString("url") : mirrors.optString(0);
        }
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        ImageInfo info = new ImageInfo(url, mirrors != null ? mirrors.toString() : null);
        info.width = json.optInt("width");
        info.height = json.optInt("height");
        if (requireSize && (info.width <= 0 || info.height <= 0)) {
            return null;
        }
        return info;
    }

    public static ImageInfo parse(JSONObject json, boolean requireSize) {
        return fromJson(json, requireSize);
    }

    /** The pictures of an array that parse; entries that do not are left out. */
    public static List<ImageInfo> parseList(JSONArray array, boolean requireSize) {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = fromJson(array.optJSONObject(i), requireSize);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** The same JSON fromJson reads. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("width", width);
        json.put("height", height);
        if (!StringUtils.isEmpty(urlListJson)) {
            json.put("url_list", new JSONArray(urlListJson));
        }
        return json;
    }
}
