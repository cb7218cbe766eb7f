/*
 * Holds one queued action: a fixed event type plus a mutable tag, payload and timestamp.
 */
package com.ss.android.framework.analytics;

class ActionRecord {
  public final EventType type;
  public String tag;
  public Object payload;
  public long timestamp;
  public ActionRecord(EventType type) {
    this.type = type;
  }
}
