/*
 * Holds the targeting fields and the loaded native ad objects for one feed ad slot. onParse reads
 * gender, birthday, ad type and keywords from the ad JSON and, when asked, writes them back into
 * the item's extraJson. FeedAdapter later stores a loaded ad in contentAd or appInstallAd.
 */
package com.ss.android.application.article.ads;

import com.ss.android.application.article.model.FeedItem;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdData extends AdStyleData {
  public int adType = 0;
  public int gender = -1;
  public long birthday;
  public List<String> keywords = new ArrayList<>();
  public com.google.android.gms.ads.formats.NativeContentAd contentAd;
  public com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd;

  public boolean hasNativeAd() {
    return contentAd != null || appInstallAd != null;
  }

  @Override
  public void onParse(FeedItem item, JSONObject adJson, boolean save) {
    // optInt gives 0 for a missing key, so after parsing gender is 0 rather than the initial -1.
    gender =  adJson.optInt("gender");
    birthday = adJson.optLong("birthday");
    adType = adJson.optInt("ad_type");

    JSONArray keywords = adJson.optJSONArray("keywords");
    this.keywords.clear();
    if (keywords != null) {
      for (int i = 0; i < keywords.length(); ++i) {
        String keyword = keywords.optString(i);
        if (!StringUtils.isEmpty(keyword)) {
          this.keywords.add(keyword);
        }
      }
    }

    if (save) {
      try {
        JSONObject extra = null;
        if (!StringUtils.isEmpty(item.extraJson)) {
          extra = new JSONObject(item.extraJson);
        }
        if (extra == null) {
          extra = new JSONObject();
        }
        extra.put("gender", gender);
        extra.put("birthday", birthday);
        // This stores the raw JSON array, empty strings included, not the filtered list.
        extra.put("keywords", keywords);
        extra.put("ad_type", adType);
        item.extraJson = extra.toString();
      } catch (JSONException e) {
      }
    }
  }

  /**
   * adType 0 allows both ad kinds, 1 allows only content ads and 2 only app-install ads; any other
   * value allows neither.
   */
  public boolean isContentEnabled() {
    return adType == 0 || adType == 1;
  }

  public boolean isAppInstallEnabled() {
    return adType == 0 || adType == 2;
  }
}
