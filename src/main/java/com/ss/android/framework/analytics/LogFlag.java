/*
 * Wraps a single mutable enabled switch that starts as true.
 */
package com.ss.android.framework.analytics;

class LogFlag {
  public boolean enabled = true;;
}
