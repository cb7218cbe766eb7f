/*
 * Holds one ad slot's id and preload count, starting with an empty id and a count of 6.
 */
package com.ss.android.framework.analytics;

public class AdSlotConfig {
  final FacebookAdConfig owner;
  public int preloadCount;
  public String id;

  public AdSlotConfig(FacebookAdConfig owner) {
    this.owner = owner;
    this.id = "";
    this.preloadCount = 6;
  }
}
