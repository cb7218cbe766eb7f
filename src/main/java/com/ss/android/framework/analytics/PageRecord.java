/*
 * Plain record of a page's URL, start time and duration.
 */
package com.ss.android.framework.analytics;

class PageRecord {
    public long startTime;
    public String pageUrl;
    public long duration;
}
