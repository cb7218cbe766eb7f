/*
 * Carries the result of one load from FetchTask to PromotionManager.applyResult, which prunes the
 * sections map in place.
 */
package com.ss.android.application.app.mine;

import java.util.HashMap;

import org.json.JSONObject;

class PromotionSnapshot {
    JSONObject timeSync;
    HashMap<String, PromotionSection> sections = new HashMap<String, PromotionSection>();
    HashMap<String, ViewInfo> viewInfos = new HashMap<String, ViewInfo>();
}
