/*
 * Flags handed to ShareDialog, which reads three of them to decide which share channels appear.
 */
package com.ss.android.application.article.detail;

public enum  ActionFlag {
    hasWeixinSession,
    hasWeixinTimeline,
    showWeibo,
    hasRepined,
    hasDigged,
    hasBuried;
}
