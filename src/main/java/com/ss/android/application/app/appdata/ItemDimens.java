/*
 * Caches pixel sizes of layout dimensions in public static fields so list and feed code can read
 * them without a Resources lookup. init must run before any field is read; until then every field
 * holds 0. Each value comes from getDimensionPixelSize, which converts the dimension to whole
 * pixels for the current display density.
 */
package com.ss.android.application.app.appdata;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.article.base.R;

public class ItemDimens {
    public static int listItemVerticalInsidePadding3;
    public static int listCommentBgTopMargin2;
    public static int commentMarginBottomForNewStyleVideo;
    public static int commentMarginTopForNewStyleVideo;
    public static int diggInfoLayoutHeight;
    public static int listCommentBgTopMargin;
    public static int listItemVerticalInsidePadding;
    public static int listItemVerticalOutsidePadding;
    public static int listItemHorizontalOutsidePadding;
    public static int rightImageAdImageTagIconMarginTop;
    //弹窗dialog和小箭头的距离
    public static int dislikeDialogToPopIconSpace;
    //弹窗小箭头需要移动的距离
    public static int dislikeDialogArrowShift;
    public static int feedItemHorizontalMargin;
    public static int itemImageWidth;
    public static int itemImageHeight;
    public static int adImageWidth;
    /**
     * Kept in a static field, so the context passed to init stays referenced until init is called
     * again.
     */
    private static Context appContext;

    /**
     * Reads every dimension once from the given context's resources; calling it again reloads all
     * fields from the new context's resources.
     */
    public static void init(Context context) {
        appContext = context;

        Resources resources = appContext.getResources();
        listCommentBgTopMargin2 = resources
                .getDimensionPixelSize(R.dimen.list_comment_bg_top_margin_2);
        listItemVerticalInsidePadding3 = resources
                .getDimensionPixelSize(R.dimen.list_item_vertical_inside_padding_3);
        commentMarginBottomForNewStyleVideo = resources
                .getDimensionPixelSize(R.dimen.comment_marginBottom_for_new_style_video);
        commentMarginTopForNewStyleVideo = resources
                .getDimensionPixelSize(R.dimen.comment_marginTop_for_new_style_video);
        listCommentBgTopMargin = resources.getDimensionPixelSize(R.dimen.list_comment_bg_top_margin);
        diggInfoLayoutHeight = resources.getDimensionPixelSize(R.dimen.digg_info_layout_height);
        listItemVerticalInsidePadding = resources.getDimensionPixelSize(R.dimen.list_item_vertical_inside_padding);
        listItemVerticalOutsidePadding = resources.getDimensionPixelSize(R.dimen.list_item_vertical_outside_padding);
        listItemHorizontalOutsidePadding = resources.getDimensionPixelSize(R.dimen.list_item_horizontal_outside_padding);
        rightImageAdImageTagIconMarginTop = resources.getDimensionPixelSize(R.dimen.right_image_ad_image_tag_icon_margin_top);
        dislikeDialogToPopIconSpace = resources.getDimensionPixelSize(R.dimen.dislike_dialog_to_pop_icon_space);
        dislikeDialogArrowShift = resources.getDimensionPixelSize(R.dimen.dislike_dialog_arrow_shift);
        feedItemHorizontalMargin = resources.getDimensionPixelSize(R.dimen.feed_item_horizontal_margin);

        // The image sizes are resolved the same way; getDimensionPixelSize rounds a nonzero size
        // to at least one pixel.
        itemImageWidth = resources.getDimensionPixelSize(R.dimen.item_image_width);
        itemImageHeight = resources.getDimensionPixelSize(R.dimen.item_image_height);
        adImageWidth = resources.getDimensionPixelSize(R.dimen.ad_image_width);
   }
}
