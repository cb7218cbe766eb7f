package com.ss.android.application.article.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.model.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;

/**
 * The header under the video on the video detail page (layout detail_video_layout): the video's
 * title and its view count. The page fills viewCountText once the article info has the count.
 */
public class AdBannerHelper {

    private final Context context;
    private final View rootView;
    private final TextView titleText;
    public final TextView viewCountText;

    public AdBannerHelper(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.titleText = (TextView) rootView.findViewById(R.id.info_title);
        this.viewCountText = (TextView) rootView.findViewById(R.id.video_view_count);
        applyTheme();
    }

    /** Shows the article's title; the count stays until the page sets it. */
    public void bind(Article article) {
        rootView.setVisibility(View.VISIBLE);
        titleText.setText(article != null ? article.title : null);
    }

    public void applyTheme() {
        boolean nightMode = ThemeManager.getInstance().nightMode;
        titleText.setTextColor(context.getResources().getColor(
                ThemeUtils2.getResId(R.color.detail_title_text_color, nightMode)));
        viewCountText.setTextColor(context.getResources().getColor(
                ThemeUtils2.getResId(R.color.ssxinzi3, nightMode)));
    }

    /** Empties and hides the header when the video area goes away. */
    public void clear() {
        titleText.setText(null);
        viewCountText.setText(null);
        rootView.setVisibility(View.GONE);
    }
}
