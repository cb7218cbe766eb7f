/*
 * Pairs an analytics event type with its JSON properties for tracking.
 */
package com.ss.android.framework.analytics;

import org.json.JSONObject;

class ReportPayload {
  public String type;
  public JSONObject payload;
}
