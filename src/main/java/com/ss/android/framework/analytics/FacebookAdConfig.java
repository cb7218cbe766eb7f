/*
 * Holds five Facebook ad slot configs, each an AdSlotConfig with an id and preload count, and
 * refreshes them from a JSON "slots" object. update passes every known slot name through parseSlot
 * and logs the result, while hasSlotIds checks whether any of the first four slots has an id.
 */
package com.ss.android.framework.analytics;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class FacebookAdConfig {
  final AppInfo controller;
  public AdSlotConfig streamLargeImage;
  public AdSlotConfig streamRightImage;
  public AdSlotConfig detailLargeImage;
  public AdSlotConfig detailRightImage;
  public AdSlotConfig detailBanner;

  public FacebookAdConfig(AppInfo controller) {
    this.controller = controller;
    this.streamLargeImage = new AdSlotConfig(this);;
    this.streamRightImage = new AdSlotConfig(this);;
    this.detailLargeImage = new AdSlotConfig(this);;
    this.detailRightImage = new AdSlotConfig(this);;
    this.detailBanner = new AdSlotConfig(this);;
  }


  /**
   * Unlike the AdMob config, a missing slot object leaves the previous values untouched; a present
   * one without preload_count sets the count to 0 rather than the default 6.
   */
  private void parseSlot(JSONObject slots, String name, AdSlotConfig adSlot) {
    JSONObject slot = slots.optJSONObject(name);
    if (slot != null) {
      adSlot.preloadCount = slot.optInt("preload_count");
      adSlot.id = slot.optString("id");
    }
  }

  public void update(JSONObject object) {
    JSONObject slots = object.optJSONObject("slots");
    if (slots != null) {
      parseSlot(slots, "stream_large_image", this.streamLargeImage);
      parseSlot(slots, "stream_right_image", this.streamRightImage);
      parseSlot(slots, "detail_large_image", this.detailLargeImage);
      parseSlot(slots, "detail_right_image", this.detailRightImage);
      parseSlot(slots, "detail_banner", this.detailBanner);
      Logger.debug("AppLog", "FacebookAdConfig changed: " + toString());
    }
  }

  /**
   * detailBanner is not checked, so a config with only a banner id returns false.
   */
  public boolean hasSlotIds() {
    return !StringUtils.isEmpty(streamLargeImage.id) || !StringUtils.isEmpty(streamRightImage.id) ||
           !StringUtils.isEmpty(detailLargeImage.id) || !StringUtils.isEmpty(detailRightImage.id);
  }

  @Override
  public String toString() {
    // The banner entry is printed without its preload count.
    StringBuilder sb = new StringBuilder();
    sb.append("streamLargeImage-->(" + streamLargeImage.id + ", " + streamLargeImage.preloadCount + ")" + "  ")
            .append("streamRightImage-->(" + streamRightImage.id + ", " + streamRightImage.preloadCount + ")" + "  ")
            .append("detailLargeImage-->(" + detailLargeImage.id + ", " + detailLargeImage.preloadCount + ")" + "  ")
            .append("detailRightImage-->(" + detailRightImage.id + ", " + detailRightImage.preloadCount + ")" + "  ")
            .append("detailBanner-->" + detailBanner.id);
    return sb.toString();
  }
}
