/*
 * Holds the views of one comment row and binds a Comment to them for CommentAdapter. bindViews
 * must run first to look up the child views and hook the digg layout to the container callback.
 * bindComment then fills the text, counts, avatar and time and installs fresh click listeners that
 * read the holder's current comment. bindDeleteView shows the delete button only to the logged-in
 * author, and theme colors are reapplied only when night mode has changed since the holder last
 * bound.
 */
package com.ss.android.application.article.comment;

import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.model.TimeFormatUtils;
import com.ss.android.article.base.R;
import com.ss.android.framework.impression.ImpressionItemHolder;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.kit.string.StringUtils;

public class CommentViewHolder extends ImpressionItemHolder {
    final CommentAdapter adapter;
    /**
     * Darkening filter placed on the avatar in night mode.
     */
    private ColorFilter nightFilter = AppData.getDarkenFilter();
    /**
     * Starts false, so a holder created in day mode keeps the layout's inflated colors until night
     * mode is first turned on.
     */
    private boolean lastNightMode;

    /**
     * The comment last bound. The click listeners read it at click time, so they act on whatever
     * comment the row shows when tapped.
     */
    public Comment comment;
    public View itemView;
    public ImageView avatarView;
    public TextView userName;
    public TextView contentView;
    public TextView countView;
    public TextView timeView;
    public TextView deleteView;
    public DiggLayout diggView;
    public View dividerView;

    public CommentViewHolder(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    private void applyNightMode() {
        boolean currentNightMode = ThemeManager.getInstance().nightMode;
        if (this.lastNightMode != currentNightMode) {
            this.lastNightMode = currentNightMode;
            this.userName.setTextColor(ThemeUtils2.getTextColor(this.adapter.context, R.color.ssxinzi3, currentNightMode));
            this.timeView.setTextColor(ThemeUtils2.getTextColor(this.adapter.context, R.color.ssxinzi3, currentNightMode));
            this.contentView.setTextColor(ThemeUtils2.getTextColor(this.adapter.context, R.color.ssxinzi2, currentNightMode));
            this.diggView.setNightMode(currentNightMode);
            this.countView.setTextColor(ThemeUtils2.getTextColor(this.adapter.context, R.color.ssxinzi3, currentNightMode));
            this.countView.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils2.getResourceId(R.drawable.video_cover_comm_count, currentNightMode), 0, 0, 0);
            this.dividerView.setBackgroundColor(ThemeUtils2.getColor(this.adapter.context, R.color.ssxinxian1, currentNightMode));
            this.avatarView.setColorFilter(currentNightMode ? this.nightFilter : null);
            this.avatarView.setBackgroundResource(ThemeUtils2.getResourceId(R.drawable.comment_headbg_btn, currentNightMode));
        }

    }

    /**
     * Does nothing for a null itemView; bindComment relies on these fields being set.
     */
    public void bindViews(View itemView, CommentContainer callback) {
        if (itemView != null) {
            this.itemView = itemView;
            this.avatarView = (ImageView) itemView.findViewById(R.id.ss_avatar);
            this.userName = (TextView) itemView.findViewById(R.id.ss_user);
            this.contentView = (TextView) itemView.findViewById(R.id.ss_content);
            this.countView = (TextView) itemView.findViewById(R.id.comment_count);
            this.deleteView = (TextView) itemView.findViewById(R.id.delete);
            this.timeView = (TextView) itemView.findViewById(R.id.ss_time);
            this.diggView = (DiggLayout) itemView.findViewById(R.id.dig_view);
            this.dividerView = itemView.findViewById(R.id.divider);
            // Digg events from the layout go to the container callback, while the layout's click
            // listener is set on each bind in bindComment.
            this.diggView.setDiggListener(callback);
        }

    }

    public void bindDeleteView(AccountManager accountManager, Comment comment) {
        // Shown only when a delete view exists, a user is logged in, and that user's id equals the
        // comment's userId. The values 0 and 8 are View.VISIBLE and View.GONE.
        boolean showCommentDeleteView = this.deleteView != null && accountManager.isLogin() && comment != null && accountManager.getUserId() == comment.userId;
        ViewUtils.setVisibility(this.deleteView, showCommentDeleteView ? 0 : 8);
        if (showCommentDeleteView) {
            this.deleteView.setOnClickListener(new DeleteClickListener(this));
        }

    }

    public void bindComment(Comment comment) {
        this.comment = comment;
        // Recolors before setting content; this does almost nothing when the theme is unchanged.
        this.applyNightMode();
        this.userName.setText(comment.userName);
        this.contentView.setText(comment.text);
        // New listener objects are created on every bind, and each reads holder.comment when
        // triggered.
        this.contentView.setOnLongClickListener(new LongClickListener(this));
        this.diggView.setOnClickListener(new DiggClickListener(this));
        this.diggView.setDiggText(String.format(this.adapter.diggFormat, new Object[]{Integer.valueOf(comment.diggCount)}));
        this.diggView.setSelected(comment.userDigg);
        this.countView.setOnClickListener(new ReplyClickListener(this));
        this.countView.setText(TimeFormatUtils.formatCount(this.adapter.context, comment.replyCount));
        if (this.adapter.avatarLoader != null) {
            this.adapter.avatarLoader.load(this.avatarView, comment.avatarUrl);
        }

        DateFormatter dataFormat = new DateFormatter(this.adapter.context);
        // createTime is in seconds, hence the conversion to milliseconds.
        String dateStr = dataFormat.format(comment.createTime * 1000L);
        // The time shows only when createTime is positive and formatting produced text. Otherwise
        // the view is removed from layout, so a comment with createTime 0 shows no time.
        if (comment.createTime > 0L && !StringUtils.isEmpty(dateStr)) {
            this.timeView.setVisibility(View.VISIBLE);
            this.timeView.setText(dateStr);
        } else {
            this.timeView.setVisibility(View.GONE);
        }
    }
}
