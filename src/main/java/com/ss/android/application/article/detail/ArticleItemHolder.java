/*
 * Binds one related-article row. The holder is made with the loaders and the thumbnail size,
 * initViews finds the row's views and colours them, bind stores the article and its open url, and
 * updateViews fills the views from that article. The calls must come in that order, because
 * updateViews does nothing until both a view and an article are set. nightMode records the theme
 * the row was last coloured for, so refreshTheme recolours only when the current theme differs.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.monitor.NetworkMonitor;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * One related-article row (layout related_news_item) in the detail footer: title, source and
 * comment count, and a thumbnail on the right when the article has one. The row view carries this
 * holder as its tag, and the click listeners read {@link #article} from it.
 */
public class ArticleItemHolder {
    final Activity activity;
    final NetworkMonitor networkMonitor;
    final ImageLoader iconLoader;
    final ImageLoader thumbLoader;
    /**
     * The thumbnail's size, applied in initViews only when both values are above 0; otherwise the
     * layout's own size stays.
     */
    final int imageWidth;
    final int imageHeight;
    final int paddingRight;
    final int paddingBottom;

    public View itemView;
    public TextView titleText;
    public TextView sourceText;
    public TextView commentCountText;
    public ImageView thumbImage;

    public int position;
    public DetailArticle article;
    /** The related article's open url, or null when it opens as a plain detail page. */
    public String openUrl;

    /**
     * The theme the text colours, background and thumbnail filter were last set for; refreshTheme
     * compares it with ThemeManager to skip work when nothing changed.
     */
    private boolean nightMode;

    public ArticleItemHolder(Activity activity, NetworkMonitor networkMonitor, ImageLoader iconLoader,
                             ImageLoader thumbLoader, int imageWidth, int imageHeight, int paddingRight,
                             int paddingBottom) {
        this.activity = activity;
        this.networkMonitor = networkMonitor;
        this.iconLoader = iconLoader;
        this.thumbLoader = thumbLoader;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public void initViews(View view) {
        itemView = view;
        titleText = (TextView) view.findViewById(R.id.title);
        sourceText = (TextView) view.findViewById(R.id.source);
        commentCountText = (TextView) view.findViewById(R.id.comment_count);
        thumbImage = (ImageView) view.findViewById(R.id.right_image);
        if (thumbImage != null && imageWidth > 0 && imageHeight > 0) {
            ViewGroup.LayoutParams params = thumbImage.getLayoutParams();
            // Without layout params there is nothing to resize, so the layout's size is kept.
            if (params != null) {
                params.width = imageWidth;
                params.height = imageHeight;
                thumbImage.setLayoutParams(params);
            }
        }
        // Read before refreshColors so the first colouring matches the current theme.
        nightMode = ThemeManager.getInstance().nightMode;
        refreshColors();
    }

    public void bind(int position, DetailArticle article) {
        this.position = position;
        this.article = article;
        // Copied here once, so a later change to the article's openUrl is not seen until the next
        // bind.
        this.openUrl = article != null ? article.openUrl : null;
    }

    /**
     * Shows the bound article: title at the chosen font size, source, comment count, and the
     * thumbnail (the middle image, else the first of the image list); the picture is hidden when
     * there is none.
     */
    public void updateViews() {
        DetailArticle a = article;
        // Nothing shows until initViews has given a view and bind has given an article; either
        // missing makes this a no-op.
        if (a == null || itemView == null) {
            return;
        }
        titleText.setText(a.title);
        int option = AppData.getInstance().getFontSize();
        // A stored option outside 0..3 falls back to 0 (e.g. 5 becomes 0), so FontSizeManager is
        // only asked for one of the four options.
        if (option < 0 || option > 3) {
            option = 0;
        }
        titleText.setTextSize(FontSizeManager.getInstance().getFontSize(option));
        if (sourceText != null) {
            sourceText.setText(a.source);
            ViewUtils.setVisibility(sourceText, StringUtils.isEmpty(a.source) ? View.GONE : View.VISIBLE);
        }
        if (commentCountText != null) {
            // A count of 0 or below hides the label instead of showing zero.
            if (a.commentCount > 0) {
                commentCountText.setText(activity.getString(R.string.related_comment_count, a.commentCount));
                commentCountText.setVisibility(View.VISIBLE);
            } else {
                commentCountText.setVisibility(View.GONE);
            }
        }
        if (thumbImage != null) {
            ImageInfo image = a.middleImage;
            // With no middle image but an image list of, say, three entries, the first entry is
            // shown; an empty or null list leaves image null and hides the picture.
            if (image == null && a.imageList != null && !a.imageList.isEmpty()) {
                image = a.imageList.get(0);
            }
            if (image != null && thumbLoader != null) {
                thumbImage.setVisibility(View.VISIBLE);
                // The darken filter is set, or cleared with null, on every update so the picture
                // follows the row's nightMode.
                thumbImage.setColorFilter(nightMode ? AppData.getDarkenFilter() : null);
                thumbLoader.load(thumbImage, image, false);
            } else {
                thumbImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recolours the row after a day/night switch.
     */
    public void refreshTheme() {
        boolean night = ThemeManager.getInstance().nightMode;
        if (night != nightMode) {
            nightMode = night;
            refreshColors();
            // refreshColors only handles text and background, so the thumbnail's filter is redone
            // here.
            if (thumbImage != null) {
                thumbImage.setColorFilter(nightMode ? AppData.getDarkenFilter() : null);
            }
        }
    }

    private void refreshColors() {
        // Before initViews there are no views; titleText is then used without a check, while
        // source and count views may be absent from the layout.
        if (itemView == null) {
            return;
        }
        Resources res = activity.getResources();
        titleText.setTextColor(res.getColor(ThemeUtils2.getThemedResId(R.color.ssxinzi1, nightMode)));
        int infoColor = res.getColor(ThemeUtils2.getThemedResId(R.color.ssxinzi3, nightMode));
        if (sourceText != null) {
            sourceText.setTextColor(infoColor);
        }
        if (commentCountText != null) {
            commentCountText.setTextColor(infoColor);
        }
        // The row background also switches with the theme, through the day or night variant of
        // comment_item_bg.
        ViewUtils.setBackgroundResource(itemView, ThemeUtils2.getThemedResId(R.drawable.comment_item_bg, nightMode));
    }
}
