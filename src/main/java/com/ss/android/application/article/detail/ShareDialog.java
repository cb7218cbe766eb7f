/*
 * Shows a dialog with two horizontal icon lists: share targets on top and further actions below,
 * with entries taken from ShareItem lists chosen by the mode. onCreate sizes the window to the
 * screen and finds the views; initLists then fills the lists and checkNightMode themes them.
 * buildActions drops Weixin and Weibo entries unless the matching flags were given, and fills like
 * and favourite state from the Article set by setArticle. An item click goes through onAction to
 * the DetailScrollListener, and the dialog then closes unless the listener called markSkipDismiss.
 * refreshAdapters rebuilds the items after the article's state changes.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.model.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * A generic dialog class for sharing or more actions.
 */
public class ShareDialog extends SafeDialog implements DetailActionListener {

    /**
     * Read by buildActions; while it is null, the like and favourite items keep their default
     * titles and stay unselected.
     */
    private Article article;
    protected AppData appConfig;
    protected Resources resources;

    /**
     * Receives every item click passed on by onAction.
     */
    DetailScrollListener actionListener;

    protected RecyclerView shareRecyclerView;
    protected RecyclerView moreRecyclerView;
    protected TextView cancelButton;
    protected View contentDivider;
    protected View divider;
    /**
     * Width that list spacing is computed from: the display width, or the fixed dialog width on
     * large screens. It is 0 until onCreate sets it.
     */
    private int dialogWidth;
    /**
     * Kept per list so that a repeat setup can remove the old spacing before adding the new one.
     */
    protected RecyclerView.ItemDecoration shareItemDecoration;
    protected RecyclerView.ItemDecoration moreItemDecoration;

    /**
     * topActions feeds shareRecyclerView and bottomActions feeds moreRecyclerView. Either stays
     * null when the mode gives it nothing, and a null list hides its view.
     */
    protected List<ShareItem> topActions;
    protected List<ShareItem> bottomActions;

    protected ShareDialogMode mode;
    /**
     * Theme last applied. Because it starts false, checkNightMode applies nothing while the day
     * theme is active, leaving the layout's own look.
     */
    private boolean nightMode;

    /**
     * All false by default, so without flags the Weixin and Weibo items are hidden.
     */
    private boolean showWeixinSession = false;
    private boolean showWeixinTimeline = false;
    private boolean showWeibo = false;

    /**
     * One-shot: set by markSkipDismiss during a click and cleared after that click.
     */
    private boolean skipDismiss = false;
    private EnumSet<ActionFlag> flags;

    public ShareDialog(Activity activity, DetailScrollListener listener, ShareDialogMode mode, EnumSet<ActionFlag> flags) {
        super(activity, R.style.detail_more_dlg);
        this.mode = mode;
        resources = activity.getResources();
        appConfig = AppData.getInstance();
        actionListener = listener;
        this.flags = flags;
        // A null flag set leaves all three channels hidden.
        if (flags != null) {
            showWeixinSession = flags.contains(ActionFlag.hasWeixinSession);
            showWeixinTimeline = flags.contains(ActionFlag.hasWeixinTimeline);
            showWeibo = flags.contains(ActionFlag.showWeibo);
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the visible items in order,
     * which is an empty list if all were filtered out. index receives the icon resource and count
     * receives the title resource.
     */
    private List<ArticleDetailItem> buildActions(List<ShareItem> share) {
        List<ArticleDetailItem> result = null;
        if (share != null && !share.isEmpty()) {
            result = new ArrayList<>();
            for (ShareItem item : share) {
                ArticleDetailItem actionItem = new ArticleDetailItem();
                // Types are ShareItem ordinals, so the numbers below depend on the constant order
                // in ShareItem.
                int type = item.ordinal();
                if (isActionVisible(type)) {
                    actionItem.type = type;
                    actionItem.index = item.iconRes;
                    actionItem.count = item.titleRes;

                    switch (type) {
                        case 9: // ShareItem.LIKE
                            if (article != null && article.userDigg) {
                                actionItem.selected = true;
                            }
                            // A positive digg count replaces the title resource: count becomes 0
                            // and title holds the number, e.g. diggCount 12 gives the title "12".
                            // A count of zero keeps the default title.
                            if (article != null && article.diggCount > 0) {
                                actionItem.count = 0;
                                actionItem.title = String.valueOf(article.diggCount);
                            }
                            break;
                        case 10: // ShareItem.FAVOURITE
                            if (article != null && article.favorited) {
                                actionItem.selected = true;
                            }
                            // With an article the title is always set, to the saved or save string
                            // depending on favorited.
                            if (article != null) {
                                actionItem.count = 0;
                                actionItem.title = activity.getString(
                                        article.favorited ? R.string.action_forall_saved :
                                                R.string.action_forall_save);
                            }
                            break;
                        default:
                            break;
                    }
                    result.add(actionItem);
                }
            }
        }
        return result;
    }

    /**
     * Only the three flag-gated channels can be hidden; every other type is always visible.
     */
    private boolean isActionVisible(int actionType) {
        if (actionType == 7) { // ShareItem.WX
            return showWeixinSession;
        } else if (actionType == 6) { // ShareItem.WXTIMELINE
            return showWeixinTimeline;
        }else if (actionType == 8) { // ShareItem.WEIBO
            return showWeibo;
        }
        return true;
    }

    protected int getLayoutId() {
        return R.layout.base_action_dialog;
    }

    /**
     * Attaches a horizontal layout manager. For a non-empty list it then adds an adapter and a
     * spacing decoration computed from dialogWidth; a null or empty list hides the view instead.
     * keepAll only matters when willFitScreen is false.
     */
    protected void setupRecyclerView(RecyclerView r, List<ArticleDetailItem> items, boolean keepAll,
                                     boolean willFitScreen) {
        if (r != null) {
            final int spacingStep;
            final int leftPadding;
            DetailLayoutManager cssLayoutManager = new DetailLayoutManager(this, activity,
                    LinearLayoutManager.HORIZONTAL, false);
            r.setLayoutManager(cssLayoutManager);
            r.setHasFixedSize(true);
            if (items != null && !items.isEmpty()) {
                r.setAdapter(new MoreAdapter(activity, this, items));
                int count = items.size();

                // Centers the icons with a fixed gap. With dialogWidth 1080, icon 120, gap 40 and
                // 6 icons, the free width is 360 and there are 5 gaps, so leftPadding is (360 -
                // 200) / 2 = 80.
                if (willFitScreen) {
                    spacingStep = resources.getDimensionPixelOffset(R.dimen.share_icon_space);
                    int freeWidth = dialogWidth - resources.getDimensionPixelOffset(R.dimen.share_icon_height) * count;
                    count--;
                    // center the icons, keeping a fixed space between them
                    leftPadding = (freeWidth - count * spacingStep) / 2;
                } else {
                    // Without fitting, more than four items or keepAll spreads four icons and four
                    // gaps after the left padding and a right offset. Otherwise four icons span
                    // the width between two paddings with three gaps, e.g. (1080 - 60 - 480) / 3 =
                    // 180 for padding 30 and icon 120.
                    if (items.size() > 4 || keepAll) {
                        spacingStep = (dialogWidth
                                - resources.getDimensionPixelOffset(R.dimen.share_right_offset)
                                - resources.getDimensionPixelOffset(R.dimen.share_dialog_padding)
                                - resources.getDimensionPixelOffset(R.dimen.share_icon_height) * 4) / 4;
                        leftPadding = resources.getDimensionPixelOffset(R.dimen.share_dialog_padding);
                    } else {
                        spacingStep = (dialogWidth
                                - resources.getDimensionPixelOffset(R.dimen.share_dialog_padding) * 2
                                - resources.getDimensionPixelOffset(R.dimen.share_icon_height) * 4) / 3;
                        leftPadding = resources.getDimensionPixelOffset(R.dimen.share_dialog_padding);
                    }
                }
                // No decoration is added when the numbers go negative. For example, six 200-pixel
                // icons in a fitted 1080-pixel dialog with a 40-pixel gap give a leftPadding of
                // -160.
                if (spacingStep > 0 && leftPadding >= 0) {
                    SpacingItemDecoration spacingItemDecoration
                            = new SpacingItemDecoration(this, spacingStep, leftPadding);
                    // The previous decoration of the same list is removed first so spacing is not
                    // added twice; a view that is neither list gets no decoration.
                    if (r == shareRecyclerView) {
                        if (shareItemDecoration != null) {
                            shareRecyclerView.removeItemDecoration(shareItemDecoration);
                        }
                        shareItemDecoration = spacingItemDecoration;
                        r.addItemDecoration(spacingItemDecoration);
                    } else if (r == moreRecyclerView) {
                        if (moreItemDecoration != null) {
                            moreRecyclerView.removeItemDecoration(moreItemDecoration);
                        }
                        moreItemDecoration = spacingItemDecoration;
                        r.addItemDecoration(spacingItemDecoration);
                    }
                }
            } else {
                ViewUtils.setVisibility(r, View.GONE);
            }
        }
    }

    /**
     * Dismisses only while isActive() holds.
     */
    protected void onCancelClick(View v) {
        if (isActive()) {
            dismiss();
        }
    }

    /**
     * Delegates so that a subclass overriding onCancelClick changes what cancel does.
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCancelClick(v);
        }
    };
    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * Handles a click on an action item and dismisses the dialog
     * unless {@link #markSkipDismiss()} was called during handling.
     */
    @Override
    public void onAction(ArticleDetailItem item, final View view, final ShareDialog more_dialog) {
        // The listener gets this dialog, not the more_dialog argument, and may call
        // markSkipDismiss during the call to keep the dialog open.
        if (isActive() && actionListener != null) {
            actionListener.onAction(item, view, this);
            if (!skipDismiss) {
                dismiss();
            }
            // Cleared after every click so the next click dismisses again.
            skipDismiss = false;
        }
    }

    /**
     * Stores the mode first so that later checkNightMode calls skip an unchanged theme.
     */
    protected void applyTheme(boolean nightMOde) {
        this.nightMode = nightMOde;
        ViewUtils.setBackgroundColor(findViewById(R.id.detail_bg), resources, ThemeUtils2.getThemeRes(R.color.detail_action_dialog_bg, nightMOde));

        cancelButton.setTextColor(resources.getColorStateList(ThemeUtils2.getThemeRes(R.color.ssxinmian4, nightMOde)));
        ViewUtils.setBackground(cancelButton, ThemeUtils2.getThemeRes(R.drawable.action_dialog_cancel_btn_bg, nightMOde));

        ViewUtils.setBackgroundColor(divider, resources, ThemeUtils2.getThemeRes(R.color.ssxinxian1, nightMOde));
        if (contentDivider != null) {
            ViewUtils.setBackgroundColor(contentDivider, resources, ThemeUtils2.getThemeRes(R.color.ssxinxian1, nightMOde));
        }

        if (shareRecyclerView != null) {
            RecyclerView.Adapter adapter = shareRecyclerView.getAdapter();
            // A list that was empty at setup has no adapter and is skipped.
            if (adapter != null && adapter instanceof MoreAdapter) {
                ((MoreAdapter)adapter).refreshTheme();
            }
        }
        if (moreRecyclerView != null) {
            RecyclerView.Adapter adapter = moreRecyclerView.getAdapter();
            if (adapter != null && adapter instanceof MoreAdapter) {
                ((MoreAdapter)adapter).refreshTheme();
            }
        }
    }

    protected void initLists() {
        // Must run first, because buildActions reads the lists it fills. Both lists pass
        // willFitScreen true, so their icons are centered with a fixed gap.
        loadActionLists();

        List<ArticleDetailItem> data = buildActions(topActions);
        setupRecyclerView(shareRecyclerView, data, false, true);

        List<ArticleDetailItem> moreData = buildActions(bottomActions);
        setupRecyclerView(moreRecyclerView, moreData, false, true);
    }

    /**
     * Rebuilds the items from the current article, e.g. after a like or favourite changes, and
     * pushes them into the existing adapters. A list that had no adapter at setup stays hidden.
     */
    public void refreshAdapters() {
        List<ArticleDetailItem> data = buildActions(topActions);
        if (shareRecyclerView != null) {
            MoreAdapter adapter = (MoreAdapter)shareRecyclerView.getAdapter();
            // no adapter is set when the list was empty
            if (adapter != null) {
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
            }
        }

        List<ArticleDetailItem> moreData = buildActions(bottomActions);
        if (moreRecyclerView != null) {
            MoreAdapter adapter = (MoreAdapter)moreRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.setItems(moreData);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void checkNightMode() {
        ThemeManager tm = ThemeManager.getInstance();
        boolean newMode = tm.nightMode;
        // applyTheme runs only when the mode differs from the one last applied.
        if (newMode != nightMode) {
            applyTheme(newMode);
        }
    }

    protected void loadActionLists() {
        // DETAIL_SHARE shows six share targets on top and hides the lower list and content
        // divider. LIST_VIDEO puts three share targets on top and like, favourite and report
        // below. Here DETAIL_MENU falls to default and fills neither list, so setupRecyclerView
        // hides both.
        switch (mode) {
            case DETAIL_SHARE:
                topActions = Arrays.asList(new ShareItem[]{ShareItem.FACEBOOK, ShareItem.TWITTER, ShareItem.WX,
                        ShareItem.WEIBO, ShareItem.WXTIMELINE, ShareItem.LINK});
                contentDivider.setVisibility(View.GONE);
                moreRecyclerView.setVisibility(View.GONE);
                break;
            case LIST_VIDEO:
                topActions = Arrays.asList(new ShareItem[]{ShareItem.FACEBOOK, ShareItem.TWITTER, ShareItem.LINK});
                bottomActions = Arrays.asList(new ShareItem[]{ShareItem.LIKE, ShareItem.FAVOURITE, ShareItem.REPORT});
                break;
            default:
                break;
        }
    }

    /**
     * Call from inside the listener's onAction to keep the dialog open after that one click.
     */
    public void markSkipDismiss() {
        skipDismiss = true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId, so the ids looked up below must exist in whichever
        // layout it returns.
        setContentView(getLayoutId());
        // tap outside to dismiss
        setCanceledOnTouchOutside(true);

        int dialogWidthFixed = resources.getDimensionPixelSize(R.dimen.share_dialog_width);
        int dialogHeightFixed = resources.getDimensionPixelSize(R.dimen.share_dialog_height);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        DisplayUtils.getDisplaySize(display, size);
        // Defaults to the full display width and is replaced below on large screens.
        dialogWidth = size.x;
        Window window = getWindow();

        // In the small screen such as handset, a dialog is fit the width of screen.
        // Otherwise we just display it in the center of whole screen.
        if (size.x > dialogWidthFixed && size.y > dialogHeightFixed
                && AppData.isLargeScreen(activity, size.x, size.y)) {

            // On a large screen that exceeds both fixed dimensions, the dialog keeps its fixed
            // width and is centered; otherwise it spans the screen width and sits at the bottom.
            window.setLayout(dialogWidthFixed, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialogWidth = dialogWidthFixed;
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        shareRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        moreRecyclerView = (RecyclerView) findViewById(R.id.recycler_view2);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(cancelListener);
        divider = findViewById(R.id.divider);
        contentDivider = findViewById(R.id.content_divider);
        // Lists are built after dialogWidth is final, since their spacing is computed from it, and
        // before theming, so applyTheme finds the adapters.
        initLists();
        checkNightMode();
    }
}
