/*
 * Lists the actions ShareDialog can show, each pairing a title string resource with an icon
 * drawable; ShareDialog copies iconRes into an item's index and titleRes into its count.
 */
package com.ss.android.application.article.detail;

import com.ss.android.article.base.R;

public enum ShareItem {
    FACEBOOK(R.string.facebook, R.drawable.facebook_popover_btn),
    TWITTER(R.string.twitter, R.drawable.twitter_popover_btn),
    LINK(R.string.action_system_share, R.drawable.link_allshare),
    THEME(R.string.night_mode, R.drawable.theme_allshare),
    DISPLAY(R.string.action_display_setting, R.drawable.type_allshare_normal),
    REPORT(R.string.action_report, R.drawable.report_allshare_btn),
    WXTIMELINE(R.string.action_weixin_timeline, R.drawable.weixinpyq_allshare), // shown only with hasWeixinTimeline
    WX(R.string.action_weixin_share, R.drawable.weixin_allshare), // shown only with hasWeixinSession
    WEIBO(R.string.weibo, R.drawable.weibo_popover_btn),

    /**
     * ShareDialog identifies WXTIMELINE, WX, WEIBO, LIKE and FAVOURITE by ordinals 6 to 10, so
     * adding or reordering constants above changes which items get special handling.
     */
    LIKE(R.string.action_forall_dig_empty, R.drawable.digup_allshare_btn),
    FAVOURITE(R.string.action_forall_save, R.drawable.love_allshare_btn);

    ShareItem(int title, int icon) {
        this.titleRes = title;
        this.iconRes = icon;
    }

    public int titleRes;
    public int iconRes;

}
