/*
 * Renders a card header row from a FeedItem's cardHeader. bindViews must run first to capture the
 * context and find the title and both dividers; bind then sets the title text, font size and theme
 * colours. Binding does nothing when the item, its header or the header title is empty, so the
 * previous text stays on screen.
 */
package com.ss.android.application.article.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.mine.FontSizeManager;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class CategoryHeaderHolder {
    private TextView titleView;
    private Context context;
    private View rootView;
    /**
     * Last theme applied here; it starts false, so a first bind in day mode keeps the layout's own
     * colours.
     */
    private boolean nightMode;
    private View dividerTop;
    private View dividerBottom;

    private CardTitleInfo data;


    private void applyTheme() {
        // Colours are recomputed only when the global night flag differs from the one last applied
        // by this holder.
        boolean night = ThemeManager.getInstance().nightMode;
        if (night != nightMode) {
            nightMode = night;
            ViewUtils.setBackground(rootView, ThemeUtils2.getBackground(context, R.drawable.newsbg_listpage, nightMode));
            titleView.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi4, nightMode));

            ViewUtils
                .setBackground(dividerTop, ThemeUtils2.getBackground(context, R.color.ssxinxian2,
                    nightMode));
            ViewUtils
                .setBackground(dividerBottom, ThemeUtils2.getBackground(context, R.color.divider,
                    nightMode));
        }
    }

    protected void updateTextSize() {
        // set text size
        int fontSize = AppData.getInstance().getFontSize();
        // Only indexes 0 to 3 are accepted; anything else, e.g. 5 or -1, falls back to 0 before
        // the size lookup.
        if (fontSize < 0 || fontSize > 3) {
            fontSize = 0;
        }
        // titleView is null until bindViews has run.
        if (titleView != null) {
            titleView.setTextSize(FontSizeManager.getInstance().getFontSize(fontSize));
        }
    }

    public void bindViews(Context activity, View root) {
        context = activity;
        rootView = root;

        titleView = (TextView) rootView.findViewById(R.id.text);
        dividerTop = rootView.findViewById(R.id.divider_top);
        dividerBottom = rootView.findViewById(R.id.divider_bottom);
    }

    public void bind(FeedItem item) {
        if (item == null) {
            return;
        }
        data = item.cardHeader;
        // A header without a title leaves the views untouched, but data still points at the new
        // header.
        if (data == null || StringUtils.isEmpty(data.title)) {
            return;
        }
        titleView.setText(data.title);
        updateTextSize();
        applyTheme();
    }
}
