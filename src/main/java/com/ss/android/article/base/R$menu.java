/*
 * Four menu names map to consecutive int IDs, 2131689472 through 2131689475, in alphabetical
 * order.
 */
package com.ss.android.article.base;

public final class R$menu {
    public static final int browser_more = 2131689472;
    public static final int detail_tool = 2131689473;
    public static final int menu_detail = 2131689474;
    public static final int menu_main = 2131689475;
}
