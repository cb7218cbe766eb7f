/*
 * Holds four AdMob ad slot ids that update fills from a JSON object's "slots" map, reading each
 * from the "id" of a named child object. hasSlotIds reports whether any id is set, and toString
 * gives the one-line summary written to the change log.
 */
package com.ss.android.framework.analytics;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class AdmobAdConfig {
  final AppInfo controller;
  public String streamLargeImageId;
  public String streamRightImageId;
  public String detailLargeImageId;
  public String detailRightImageId;

  public AdmobAdConfig(AppInfo controller) {
    this.controller = controller;
    this.streamLargeImageId = "";
    this.streamRightImageId = "";
    this.detailLargeImageId = "";
    this.detailRightImageId = "";
  }

  public void update(JSONObject object) {
    JSONObject slots = object.optJSONObject("slots");
    // Without "slots" nothing changes. A named slot object that is missing gives an empty id.
    if (slots != null) {
      JSONObject slot = slots.optJSONObject("stream_large_image");
      // optString returns an empty string when the slot has no "id", so every field stays non-null
      // after an update.
      streamLargeImageId = slot != null ? slot.optString("id") : "";
      slot = slots.optJSONObject("stream_right_image");
      streamRightImageId = slot != null ? slot.optString("id") : "";
      slot = slots.optJSONObject("detail_large_image");
      detailLargeImageId = slot != null ? slot.optString("id") : "";
      slot = slots.optJSONObject("detail_right_image");
      detailRightImageId = slot != null ? slot.optString("id") : "";

      Logger.debug("AppLog", "AdmobAdConfig changed: " + toString());
    }
  }

  /**
   * True when at least one of the four ids is non-empty; for example, with only detailRightImageId
   * set it still returns true.
   */
  public boolean hasSlotIds() {
    return !StringUtils.isEmpty(streamLargeImageId) || !StringUtils.isEmpty(streamRightImageId) ||
           !StringUtils.isEmpty(detailLargeImageId) || !StringUtils.isEmpty(detailRightImageId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("streamLargeImage-->" + streamLargeImageId + ", ")
            .append("streamRightImage-->" + streamRightImageId + ", ")
            .append("detailLargeImage-->" + detailLargeImageId + ", ")
            .append("detailRightImage-->" + detailRightImageId);
    return sb.toString();
  }
}
