/*
 * Mutable holder pairing a start and end time with any payload.
 */
package com.ss.android.application.article.detail;

public class TimedRecord {
  public long startTime;
  public long endTime;
  public Object payload;
}
