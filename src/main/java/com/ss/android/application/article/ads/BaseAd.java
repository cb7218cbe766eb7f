/*
 * Parses the fields shared by all ad kinds from a JSON object and answers whether an app ad should
 * be hidden on this device. parseBase maps the type string to a numeric code, collects impression
 * and click tracking URLs through the static list parsers, and reads extra fields by type.
 * shouldHideForApp then uses the parsed package name, open URL and flags to check installed apps
 * and the network.
 */
package com.ss.android.application.article.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.network.json.JsonUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAd {
    /**
     * Code set by parseBase: 1 for app, 2 for web, 3 for action or sdk; an unknown type string
     * leaves it unchanged.
     */
    public int type;
    public long id;
    public int orientation = 0;

    public List<String> trackUrls;

    /**
     * Raw tracking value as received, either the single URL or the whole JSON array text, filled
     * alongside trackUrls.
     */
    public String trackUrl;

    public List<String> clickTrackUrls;

    public String clickTrackUrl;

    /**
     * open_url:  Open the app or h5 page
     * web_url: Only open the h5 page
     * package: Open the app or download the app
     */
    public String openUrl;
    public String webUrl;
    public String webTitle;
    public String packageName;
    public String downloadUrl;
    public String appName;
    public String alertText;
    public boolean hideIfExists;
    public boolean wifiOnly;
    public String version;
    public String buttonText;
    public String logExtra;

    /**
     * rawjson is an optional one-slot out parameter, cleared first so a failed parse leaves it
     * null. A string becomes a one-item list, an array drops empty entries, and an empty or
     * all-empty array or any other type returns null. Example: ["u1",""] yields [u1], with
     * rawjson[0] set to the full array text including the empty entry.
     */
    public static List<String> parseUrlList(Object obj, String[] rawjson) {
        if (rawjson != null && rawjson.length > 0)
            rawjson[0] = null;

        if (obj == null) {
            return null;
        }
        try {
            if (obj instanceof String) {
                List<String> urlList = new ArrayList<>();
                String itemUrl = (String) obj;
                urlList.add(itemUrl);
                if (rawjson != null && rawjson.length > 0) {
                    rawjson[0] = itemUrl;
                }
                return urlList;
            } else if (obj instanceof JSONArray) {
                JSONArray urlArray = (JSONArray) obj;
                int n = urlArray.length();
                if (n == 0) {
                    return null;
                }
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    String trackUrl = urlArray.getString(i);
                    if (!StringUtils.isEmpty(trackUrl)) {
                        urlList.add(trackUrl);
                    }
                }
                if (!urlList.isEmpty()) {
                    if (rawjson != null && rawjson.length > 0) {
                        rawjson[0] = urlArray.toString();
                    }
                    return urlList;
                }
            }
        } catch (Exception e) {
            /* fall-through */
        }

        return null;
    }

    /**
     * parse url list from string, in case urlList is not an json array
     * e.g. "abcdefg"
     */
    public static List<String> parseUrlListFromString(String urlList) {
        // A value AppUtils treats as a URL becomes a one-item list; anything else must parse as a
        // JSON array, and a parse failure returns null.
        if (StringUtils.isEmpty(urlList)) {
            return null;
        }
        try {
            List<String> list = new ArrayList<>();
            if (AppUtils.isUrl(urlList)) {
                // in case urlList is not an json array like "abcdefg"
                list.add(urlList);
                return list;
            } else {
                JSONArray jsonArray = new JSONArray(urlList);
                return parseUrlList(jsonArray, null);
            }
        } catch (Exception e) {
            /* fall-through */
        }
        return null;
    }

    /**
     * The list key wins over the single-URL key; if neither exists the result is null and
     * rawjson[0] is cleared.
     */
    public static List<String> parseTrackUrls(JSONObject json, String[] rawjson) {
        if (json == null) {
            return null;
        }
        Object obj = json.opt("track_url_list");
        if (obj == null) {
            obj = json.opt("track_url");
        }
        return parseUrlList(obj, rawjson);
    }

    /**
     * Same lookup order as parseTrackUrls, using the click keys.
     */
    public static List<String> parseClickTrackUrls(JSONObject json, String[] rawjson) {
        if (json == null) {
            return null;
        }
        Object obj = json.opt("click_track_url_list");
        if (obj == null) {
            obj = json.opt("click_track_url");
        }
        return parseUrlList(obj, rawjson);
    }

    public void parseBase(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing or JSON-null "id" falls back to "ad_id"; both default to 0, which fails
        // isValid.
        if (json.isNull("id")) {
            this.id = json.optLong("ad_id");
        } else {
            this.id = json.optLong("id");
        }
        String type = json.optString("type");
        if ("app".equals(type)) {
            this.type = 1;
        } else if ("web".equals(type)) {
            this.type = 2;
        } else if ("action".equals(type)) {
            this.type = 3;
        } else if ("sdk".equals(type)) {
            this.type = 3;
        }
        // One slot serves both lists; parseUrlList clears it first, so clickTrackUrl never
        // inherits the impression value.
        String[] rawjson = new String[1];
        trackUrls = parseTrackUrls(json, rawjson);
        trackUrl = rawjson[0];
        clickTrackUrls = parseClickTrackUrls(json, rawjson);
        clickTrackUrl = rawjson[0];
        openUrl = SchemaBaseActivity.normalizeScheme(json.optString("open_url"));
        // Type-specific fields are read only for web and app ads; for other types they keep their
        // previous values.
        if (this.type == 2) {
            webTitle = json.optString("web_title");
            webUrl = json.optString("web_url");
            orientation = json.optInt("orientation", 0);
        } else if (this.type == 1) {
            packageName = json.optString("package");
            downloadUrl = json.optString("download_url");
            alertText = json.optString("alert_text");
            appName = json.optString("app_name");
            hideIfExists = JsonUtils.optBoolean(json, "hide_if_exists", false);
            wifiOnly = JsonUtils.optBoolean(json, "wifi_only", false);
            version = json.optString("version");
            buttonText = json.optString("button_text");
        } else if (this.type == 3) {
        }


        logExtra = json.optString("log_extra");
    }

    /**
     * Valid only with a positive id and a recognized type code.
     */
    public boolean isValid() {
        return id > 0 && (type == 1 || type == 2 || type == 3 || type == 3);
    }

    /**
     * Only app ads with hideIfExists or wifiOnly set can be hidden. The ad is hidden when
     * hideIfExists is set and the target can already be opened, or when wifiOnly is set, the
     * target cannot be opened and the device is not on Wi-Fi.
     */
    public boolean shouldHideForApp(Context context) {
        if (type != 1 || !(hideIfExists || wifiOnly)) {
            // skip and do nothing in the following cases
            return false;
        }

        boolean canOpenTarget = canOpenTarget(context, packageName, openUrl);

        return (hideIfExists && canOpenTarget) ||
                (wifiOnly && !canOpenTarget && !NetworkUtils.isWifi(context));
    }

    /**
     * Checks in order: an installed package, a handler for the custom action built from the URI
     * scheme, then any handler for the URI itself; an empty URI with no installed package gives
     * false.
     */
    private boolean canOpenTarget(Context context, final String packageName, final String uri) {
        // can open app with its package name
        if (!StringUtils.isEmpty(packageName) && AppUtils.isAppInstalled(context, packageName)) {
            return true;
        }

        if (StringUtils.isEmpty(uri)) {
            return false;
        }

        Uri target = Uri.parse(uri);
        String scheme = target.getScheme();
        if (AppUtils.canHandleIntent(context, new Intent("com.ss.android.camp.sdk." + scheme))) {
            return true;
        }

        Intent intent = new Intent();
        // Intents for the app's own scheme carry is_from_self before the resolve check.
        if (SchemaBaseActivity.isAppScheme(scheme)) {
            intent.putExtra("is_from_self", true);
        }
        intent.setData(target);
        return AppUtils.canHandleIntent(context, intent);
    }
}
