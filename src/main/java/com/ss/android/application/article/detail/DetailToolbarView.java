/*
 * Builds the detail bottom toolbar from new_detail_tool_bar and sends comment, write-comment,
 * favorite and repost taps to a weakly held PageStateCallback. bindArticle shows an Article's
 * favorite state and comment-count badge, and applyTheme restyles by night mode and the style
 * field. setToolbarType chooses which parts are shown. Style changes go through setStyle so the
 * look is reapplied.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.model.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DetailToolbarView extends LinearLayout implements View.OnClickListener {

  /**
   * Weak so the toolbar does not keep its callback alive; taps are dropped once the callback is
   * gone.
   */
  private WeakReference<PageStateCallback> listenerRef;

  private TextView writeCommentView;
  private TextView commentCountView;
  private ImageView commentButton;
  private AnimationImageView favorButton;
  private ImageView repostButton;
  private View commentLayout;

  private int style = 0;

  public DetailToolbarView(Context context) {
    this(context, null);
  }

  public DetailToolbarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailToolbarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private void initViews() {
    DetailToolbarView.inflate(getContext(), R.layout.new_detail_tool_bar, this);
    // Read here only for the initial favorite icons; applyTheme reads the flag again so it picks
    // up later theme changes.
    boolean isNightMode = ThemeManager.getInstance().nightMode;

    commentLayout = findViewById(R.id.view_comment_layout);
    commentButton = (ImageView) findViewById(R.id.action_view_comment);
    commentButton.setOnClickListener(this);
    commentCountView = (TextView) findViewById(R.id.action_comment_count);
    writeCommentView = (TextView) findViewById(R.id.write_comment_layout);
    writeCommentView.setOnClickListener(this);
    favorButton = (AnimationImageView) findViewById(R.id.action_favor);
    // Sets the selected and unselected icons; bindArticle later sets the selection from the
    // article.
    favorButton.setResIds(R.drawable.new_love_tabbar_selected, R.drawable.new_love_tabbar, isNightMode);
    favorButton.setOnClickListener(this);
    repostButton = (ImageView) findViewById(R.id.action_repost);
    repostButton.setOnClickListener(this);
    applyTheme();
  }

  public void applyTheme() {
    boolean isNightMode = ThemeManager.getInstance().nightMode;
    // style 1 uses the gallery look
    if (style == 1) {
      // The gallery look uses fixed colours and white favorite icons, and only the write-comment
      // background still follows night mode.
      setBackgroundColor(getResources().getColor(R.color.gallery_title_bg));
      commentButton.setImageResource(R.drawable.gallery_review_tabbar_btn);
      favorButton.setResIds(R.drawable.white_love_tabbar_selected, R.drawable.white_love_tabbar, isNightMode);
      repostButton.setImageResource(R.drawable.gallery_ic_action_repost);
      writeCommentView.setTextColor(getResources().getColor(R.color.ssxinzi3));
      ViewUtils.setBackgroundResource(writeCommentView, ThemeUtils2.getThemedResId(R.drawable.gallery_bg_detail_comment_btn, isNightMode));
    } else {
      Resources res = getResources();
      ViewUtils.setBackgroundResource(this, ThemeUtils2.getThemedResId(R.drawable.detail_tool_bar_bg, isNightMode));
      ViewUtils.setBackgroundResource(commentCountView, ThemeUtils2.getThemedResId(R.drawable.main_tab_badge_bg, isNightMode));
      commentCountView.setTextColor(res.getColor(ThemeUtils2.getThemedResId(R.color.action_comment_text, isNightMode)));
      writeCommentView.setTextColor(res.getColorStateList(ThemeUtils2.getThemedResId(R.color.detail_action_write_comment_text, isNightMode)));
      ViewUtils.setBackgroundResource(writeCommentView, ThemeUtils2.getThemedResId(R.drawable.bg_detail_comment_btn, isNightMode));
      commentButton.setImageResource(ThemeUtils2.getThemedResId(R.drawable.ic_action_comment, isNightMode));
      // This branch does not reset the favorite icons; it only passes the current night-mode flag
      // to the button.
      favorButton.setNightMode(isNightMode);
      repostButton.setImageResource(ThemeUtils2.getThemedResId(R.drawable.ic_action_repost, isNightMode));
    }
  }

  public void bindArticle(Article article) {
    if (article != null) {
      // A null article leaves the toolbar unchanged.
      favorButton.setSelected(article.favorited);
      int commentCount = article.commentCount;
      // A count of zero or less hides the badge with INVISIBLE rather than GONE, so the badge
      // keeps its layout space and the bar does not shift: 12 shows "12", while 0 hides the badge.
      if (commentCount > 0) {
        commentCountView.setVisibility(VISIBLE);
        commentCountView.setText(String.valueOf(commentCount));
      } else {
        commentCountView.setVisibility(INVISIBLE);
      }
    }
  }

  public void setListener(PageStateCallback listener) {
    listenerRef = new WeakReference<PageStateCallback>(listener);
  }

  @Override
  public void onClick(View v) {
    // If no listener was set or it has been collected, every tap is ignored.
    PageStateCallback listener = (listenerRef != null) ? listenerRef.get() : null;
    if (listener != null) {
      if (v.getId() == R.id.action_view_comment) {
        listener.onViewCommentClick();
      } else if (v.getId() == R.id.write_comment_layout) {
        listener.onWriteCommentClick();
      } else if (v.getId() == R.id.action_favor) {
        listener.onFavorClick();
      } else if (v.getId() == R.id.action_repost) {
        listener.onRepostClick();
      }
    }
  }

  public void setStyle(int style) {
    // Stored before applyTheme because applyTheme reads the field.
    this.style = style;
    applyTheme();
  }

  public void setToolbarType(int newType) {
    // 0 shows the full bar, 1 keeps the bar but hides the write-comment field and the comment
    // group, and 2 hides the whole bar; any other value changes nothing. Types 0 and 1 also make
    // the bar visible again after type 2.
    if (newType == 1) {
      ViewUtils.setVisibility(this, VISIBLE);
      ViewUtils.setVisibility(writeCommentView, GONE);
      ViewUtils.setVisibility(commentLayout, GONE);
    } else if (newType == 0) {
      ViewUtils.setVisibility(this, VISIBLE);
      ViewUtils.setVisibility(writeCommentView, VISIBLE);
      ViewUtils.setVisibility(commentLayout, VISIBLE);
    } else if (newType == 2) {
      ViewUtils.setVisibility(this, GONE);
    }
  }
}
