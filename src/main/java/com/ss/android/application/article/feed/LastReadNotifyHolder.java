/*
 * Fills the last-read row from a FeedItem. bindViews must run first to set the context and find
 * the views. bind then sets the texts from tipTime and the divider from showDivider. Colours are
 * reapplied only when the night-mode flag differs from the one recorded at the last bind, which is
 * tracked in nightMode and themed.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.DateFormatter;

/**
 * The last-read row (last_read_notify_layout, cell type -1): where the items read at the last
 * refresh begin and how long ago that was, or, for a tip time of -1, that older items follow.
 */
public class LastReadNotifyHolder {
    private Context context;
    private View rootView;
    private TextView descView;
    private TextView refreshView;
    private View divider;
    private DateFormatter dateFormatter;
    private boolean nightMode;
    private boolean themed;

    public void bindViews(Context context, View root) {
        this.context = context;
        this.rootView = root;
        descView = (TextView) root.findViewById(R.id.desc);
        refreshView = (TextView) root.findViewById(R.id.refresh);
        divider = root.findViewById(R.id.divider);
        dateFormatter = new DateFormatter(context);
    }

    public void bind(FeedItem item) {
        if (item == null) {
            return;
        }
        // Any negative tipTime takes the too-early texts, not only -1.
        if (item.tipTime < 0) {
            descView.setText(R.string.feed_last_read_desc_too_early);
            refreshView.setText(R.string.feed_last_read_refresh_too_early);
        } else {
            long timeMs = item.tipTime;
            // timeMs can only be 0 here, since negatives took the branch above. A 0, or a read
            // under a minute ago (say 30 000 ms back), shows the recent text instead of a
            // formatted time.
            if (timeMs <= 0 || System.currentTimeMillis() - timeMs < 60 * 1000L) {
                descView.setText(R.string.feed_last_read_recent);
            } else {
                // Two strings are joined: the last-read text, then a suffix with the formatted
                // time filled in.
                descView.setText(context.getString(R.string.last_read_here_desc)
                        + context.getString(R.string.feed_last_read_desc_time_suffix,
                        dateFormatter.formatTime(timeMs)));
            }
            refreshView.setText(R.string.feed_last_read_refresh);
        }
        ViewUtils.setVisibility(divider, item.showDivider ? View.VISIBLE : View.GONE);
        applyTheme();
    }

    private void applyTheme() {
        boolean night = ThemeManager.getInstance().nightMode;
        // themed is false until the first call, so the colours are always set once, even before
        // any theme change.
        if (themed && night == nightMode) {
            return;
        }
        themed = true;
        nightMode = night;
        rootView.setBackgroundColor(ThemeUtils2.getColor(context, R.color.feed_last_read_layout_bg, night));
        descView.setTextColor(ThemeUtils2.getColor(context, R.color.feed_last_read_des, night));
        refreshView.setTextColor(ThemeUtils2.getColor(context, R.color.feed_last_read_refresh, night));
        if (divider != null) {
            divider.setBackgroundColor(ThemeUtils2.getColor(context, R.color.feed_last_read_divider, night));
        }
    }
}
