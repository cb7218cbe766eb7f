/*
 * Renders a card footer's load-more button from a FeedItem's cardFooter. bindViews must run before
 * bind, capturing the context, text and divider views and the loading label. bind then sizes the
 * row, shows either the loading label or the more title, and refreshes font size and theme. The
 * click listener reads position, footerData, feedListener and rootView straight from this holder,
 * so those fields are package-visible.
 */
package com.ss.android.application.article.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.feed.FeedCallback;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

public class LoadMoreHolder {
    int position;
    MoreButtonInfo footerData;
    FeedCallback feedListener;
    View rootView;
    private Context context;
    private TextView textView;
    private View dividerView;
    private boolean nightMode;
    private String loadingText;
    /**
     * One listener instance is reused across binds; it reads the current position and footerData
     * at click time.
     */
    View.OnClickListener clickListener = new LoadMoreClickListener(this);

    public LoadMoreHolder(FeedCallback feedCallback) {
        feedListener = feedCallback;
    }

    /**
     * Loading state is stored on footerData so it survives rebinding, and clicks are disabled
     * while loading; the loaded state shows the more title with the more_black end drawable for
     * the current theme.
     */
    final void setLoading(boolean loading) {
        footerData.loading = loading;
        rootView.setClickable(!loading);
        if (loading) {
            textView.setText(loadingText);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            textView.setText(footerData.moreTitle);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils2.getDrawableRes(R.drawable.more_black, nightMode), 0);
        }
    }

    public void refreshTheme() {
        boolean night = ThemeManager.getInstance().nightMode;
        // Theme resources are reapplied only when the global night flag changed since the last
        // call; nightMode starts false.
        if (night != nightMode) {
            nightMode = night;
            ViewUtils.setBackground(rootView, ThemeUtils2.getBackground(context, R.drawable.newsbg_listpage, nightMode));
            textView.setTextColor(ThemeUtils2.getColor(context, R.color.item_text, nightMode));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils2.getDrawableRes(R.drawable.more_black, nightMode), 0);
            ViewUtils.setBackground(dividerView, ThemeUtils2.getBackground(context, R.color.ssxinxian2, nightMode));
        }
    }

    public void bindViews(Context activity, View root) {
        context = activity;
        rootView = root;
        textView = (TextView) rootView.findViewById(R.id.text);
        dividerView = rootView.findViewById(R.id.divider);
        loadingText = activity.getResources().getString(R.string.card_loadmore_loading);
    }

    public void bind(FeedItem data, int position) {
        if (data == null) {
            return;
        }
        this.position = position;
        footerData = data.cardFooter;
        if (footerData == null) {
            return;
        }
        if (!footerData.hasMoreButton) {
            ViewUtils.setVisibility(textView, View.GONE);
            // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT, so without a button the row
            // shrinks to its content.
            ViewUtils.setLayoutSize(rootView, -1, -2);
        } else {
            ViewUtils.setVisibility(textView, View.VISIBLE);
            ViewUtils.setLayoutSize(rootView, -1,
                    (int) (context.getResources().getDimension(R.dimen.card_footer_hight)));
            // While loading, no listener is attached here and setLoading makes the root
            // non-clickable.
            if (footerData.loading) {
                setLoading(true);
            } else {
                setLoading(false);
                rootView.setOnClickListener(clickListener);
            }
        }
        updateTextSize();
        refreshTheme();
    }

    protected void updateTextSize() {
        int fontSize = AppData.getInstance().getFontSize();
        // Only indexes 0 to 3 are accepted; anything else falls back to 0.
        if (fontSize < 0 || fontSize > 3) {
            fontSize = 0;
        }
        if (textView != null) {
            textView.setTextSize(FontSizeManager.getInstance().getFontSize(fontSize));
        }
    }
}
