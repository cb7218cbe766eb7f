/*
 * Selects which action lists ShareDialog.loadActionLists fills; DETAIL_MENU fills none there.
 */
package com.ss.android.application.article.detail;

public enum ShareDialogMode {
    DETAIL_MENU,
    DETAIL_SHARE,
    LIST_VIDEO
}
