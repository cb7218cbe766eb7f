/*
 * Collects one parsed ad payload: feed ad items, splash ads and an AdConfig, each filled by its
 * own parse method from a JSON section. Every parse method ignores a null input and swallows
 * exceptions, so a bad section keeps whatever was added before the failure. The lists and config
 * are created once in the constructor and only appended to, so calling a parse method twice
 * accumulates entries.
 */
package com.ss.android.application.article.ads;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AdResponse {
    final AdManager manager;
    public final List<SplashAd> splashAds;
    public final List<AdItem> adItems;
    public final AdConfig config;
    public long lastUpdateTime;

    /**
     * Starts with empty lists, a default config and a lastUpdateTime of zero; the parse methods
     * call AdManager statically and do not use the stored manager.
     */
    AdResponse(AdManager manager) {
        this.manager = manager;

        splashAds = new ArrayList<>();
        adItems = new ArrayList<>();
        config = new AdConfig();

        lastUpdateTime = 0;
    }

    /**
     * Each object entry goes to AdManager.parseAdItem; non-object entries and null results are
     * skipped, and an exception ends the loop with earlier items kept.
     */
    public void parseItems(JSONArray array) {
        if (array == null) {
            return;
        }

        try {
            int N = array.length();
            for (int i = 0; i < N; ++i) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    AdItem item = AdManager.parseAdItem(json);
                    if (item != null) {
                        adItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each entry becomes a SplashAd stamped with localStartTime, which anchors its display-after
     * and expire times; only ads passing isValid, which needs image info and a positive size, are
     * kept.
     */
    public void parseSplashAds(JSONArray array, long localStartTime) {
        if (array == null) {
            return;
        }

        try {
            int N = array.length();
            for (int i = 0; i < N; ++i) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    SplashAd splashAd = new SplashAd();
                    splashAd.parseSplash(json, localStartTime);
                    if (splashAd.isValid()) {
                        splashAds.add(splashAd);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void parseConfig(JSONObject json) {
        if (json != null) {
            try {
                // Server intervals are in seconds; multiplying by 1000L does the math in long, so
                // "interval": 30 becomes 30000 ms without int overflow, and a missing key gives 0.
                config.intervalMs = json.optInt("interval") * 1000L;
                config.splashIntervalMs = json.optInt("splash_interval") * 1000L;
                config.leaveIntervalMs = json.optInt("leave_interval") * 1000L;
                config.showMode = json.optInt("show_mode");
                JSONArray jsonArray = json.optJSONArray("app_list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        String appName = object.optString("name");
                        String packageName = object.optString("package");
                        String downloadUrl = object.optString("download_url");
                        // An app entry is kept only when name, package and download URL are all
                        // non-empty; the other fields fall back to the optInt and optString
                        // defaults.
                        if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(packageName) && !StringUtils.isEmpty(downloadUrl)) {
                            AdAppInfo adAppInfo = new AdAppInfo();
                            adAppInfo.name = appName;
                            adAppInfo.packageName = packageName;
                            adAppInfo.downloadUrl = downloadUrl;
                            adAppInfo.ruleId = object.optInt("rule_id");
                            adAppInfo.url = object.optString("url");
                            adAppInfo.width = object.optInt("width");
                            adAppInfo.height = object.optInt("height");
                            adAppInfo.buttonTop = object.optInt("button_top");
                            adAppInfo.buttonText = object.optString("button_text");
                            adAppInfo.hintText = object.optString("hint_text");
                            config.appList.add(adAppInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearIfNotAllowed(JSONArray arr) {
        if (arr != null && !AppData.getInstance().isLargeScreenAllowed()) {
        }
    }
}
