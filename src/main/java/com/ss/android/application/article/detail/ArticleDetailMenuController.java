/*
 * Drives the article detail screen's options menu, comment dialog, report flow and dislike notice
 * for one BaseActivity. The current item, its timestamp and the menu state come from
 * ArticleDetailHost. User actions call into this controller, which queues dislikes on
 * BatchActionHandler, opens CommentDialog or a login screen, and starts ReportTask. Delayed hides
 * and report results go through the shared uiHandler and are handled in handleMessage. Menu
 * building, visibility changes and bar styling run only when enableMenu is true, and the menu-item
 * fields stay null until createOptionsMenu fills them.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.comment.CommentDialog;
import com.ss.android.application.article.comment.CommentListener;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.article.report.ReportActivity;
import com.ss.android.application.article.report.ReportTask;
import com.ss.android.application.social.LoginActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.window.WindowUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ArticleDetailMenuController {
    /**
     * Held weakly, so it may read null later; handleMessage checks for that before dismissing.
     */
    private WeakReference<ProgressDialog> progressDialogRef;
    private ArticleCategory articleType;
    /**
     * Read once when the class loads; it gates menu building, visibility updates and the bar
     * styling in setupActionBar.
     */
    final public static boolean enableMenu = ThemeUtils2.hasSmartBar();
    private final BaseActivity host;
    /**
     * Non-null only when the activity implements ScrollableHost; showToast then uses its toast
     * instead of a plain one.
     */
    private final ScrollableHost scrollableHost;
    private AppData appSettings;
    BatchActionHandler batchAction;
    /**
     * toggleDislike posts delayed message 100 here, and submitReport hands this handler to
     * ReportTask.
     */
    private final Handler uiHandler;
    private AccountManager userManager;
    private DetailCommentCallback extraInfoProvider;
    /**
     * -1 means no report type. It is filled from app settings only for ARTICLE and forced back to
     * -1 below whenever detailReportText is empty.
     */
    int detailReportType = -1;
    /**
     * Only its emptiness matters here: an empty or null text forces detailReportType back to -1.
     */
    String detailReportText;

    /**
     * getCurrentItem and getItemTimestamp fall back to null and 0 when this is null.
     */
    private final ArticleDetailHost detailHost;

    // options menu
    MenuItem favorMenuItem;
    MenuItem commentMenuItem;
    MenuItem repostMenuItem;
    /**
     * Second favor entry sharing R.id.menu_favor with favorMenuItem; in states 0, 1 and 2
     * updateMenuVisibility shows exactly one of the two.
     */
    MenuItem favorMenuItemCompact;
    MenuItem deleteMenuItem;
    MenuItem reportMenuItem;
    MenuItem dislikeMenuItem;
    MenuItem copyLinkMenuItem;

    // notify
    TextView notifyText;
    View notifyView;
    View notifyDivider;
    TextView notifyCancel;
    View notifyCancelLayout;

    protected CommentDialog commentPresenter;

    /**
     * Comment text, parent comment id and item timestamp saved by submitComment before a guest is
     * sent to log in; resumePendingComment replays them and then resets them to null and 0.
     */
    protected String pendingComment;
    protected long pendingCommentId = 0;
    protected long pendingItemId = 0;

    public ArticleDetailMenuController(BaseActivity host, ArticleCategory articleType, Handler uiHandler,
            BatchActionHandler batchAction, DetailCommentCallback extraInfoProvider,
            ArticleDetailHost detailHost) {
        this.host = host;
        this.articleType = articleType;
        this.uiHandler = uiHandler;
        this.batchAction = batchAction;
        appSettings = AppData.getInstance();
        userManager = AccountManager.getInstance();
        this.extraInfoProvider = extraInfoProvider;
        this.detailHost = detailHost;

        if (this.host instanceof ScrollableHost) {
            scrollableHost = (ScrollableHost)this.host;
        } else {
            scrollableHost = null;
        }

        // Report settings are read only for ARTICLE; for other categories detailReportText stays
        // null, so the check below keeps the type at -1.
        if (this.articleType == ArticleCategory.ARTICLE) {
            detailReportType = appSettings.getDetailReportType();
            detailReportText = appSettings.getDetailReportText();
        }
        if (StringUtils.isEmpty(detailReportText)) {
            detailReportType = -1;
        }

        commentPresenter = new CommentDialog(host, true);
        CommentListener listener;
        // The host receives comment events if it implements CommentListener; otherwise
        // extraInfoProvider does.
        if (host instanceof CommentListener) {
            listener = (CommentListener)host;
        } else {
            listener = extraInfoProvider;
        }
        commentPresenter.setCommentListener(listener);
    }

    /**
     * Nothing is shown once the activity is stopped. Without a scrollable host a plain toast shows
     * only the text, so icon is unused on that path.
     */
    private void showToast(int icon, int text) {
        if (!host.isStopped()) {
            if (scrollableHost != null) {
                scrollableHost.showToast(icon, text);
            } else {
                ViewUtils.showToast(host, text);
            }
        }
    }

    private ArticleItem getCurrentItem() {
        return detailHost != null ? detailHost.getArticleItem() : null;
    }

    private long getItemTimestamp() {
        return detailHost != null ? detailHost.getTimestamp() : 0L;
    }

    /**
     * Does nothing until the dislike item exists; an item already disliked gets the undislike
     * title, any other gets dislike.
     */
    private void updateDislikeTitle() {
        ArticleItem item = getCurrentItem();
        if (item == null || dislikeMenuItem == null) {
            return;
        }
        if (item.disliked) {
            dislikeMenuItem.setTitle(R.string.detail_feedback_item_undislike);
        } else {
            dislikeMenuItem.setTitle(R.string.detail_feedback_item_dislike);
        }
    }

    /**
     * Every item is null-checked, so the switch is harmless before the menu is built.
     */
    private void updateMenuVisibility() {
        if (enableMenu) {
            switch (detailHost.getMenuState()) {
            // State 0 shows the compact favor item and the rest, and hides the main favor item.
            case 0:
                if (favorMenuItem != null) {
                    favorMenuItem.setVisible(false);
                }
                if (favorMenuItemCompact != null) {
                    favorMenuItemCompact.setVisible(true);
                }
                if (commentMenuItem != null) {
                    commentMenuItem.setVisible(true);
                }
                if (deleteMenuItem != null) {
                    deleteMenuItem.setVisible(true);
                }
                if (dislikeMenuItem != null) {
                    dislikeMenuItem.setVisible(true);
                }
                if (reportMenuItem != null) {
                    reportMenuItem.setVisible(true);
                }
                if (repostMenuItem != null) {
                    repostMenuItem.setVisible(true);
                }
                if (copyLinkMenuItem != null) {
                    copyLinkMenuItem.setVisible(true);
                }

                break;
            // States 1 and 2 share one layout: main favor, dislike, report, repost and copy-link
            // shown; compact favor, comment and delete hidden.
            case 1:
            case 2:
                if (favorMenuItem != null) {
                    favorMenuItem.setVisible(true);
                }
                if (favorMenuItemCompact != null) {
                    favorMenuItemCompact.setVisible(false);
                }
                if (commentMenuItem != null) {
                    commentMenuItem.setVisible(false);
                }
                if (deleteMenuItem != null) {
                    deleteMenuItem.setVisible(false);
                }
                if (dislikeMenuItem != null) {
                    dislikeMenuItem.setVisible(true);
                }
                if (reportMenuItem != null) {
                    reportMenuItem.setVisible(true);
                }
                if (repostMenuItem != null) {
                    repostMenuItem.setVisible(true);
                }
                if (copyLinkMenuItem != null) {
                    copyLinkMenuItem.setVisible(true);
                }

                break;
            // State 3 hides every item; any value outside 0 to 3 leaves visibility as it was.
            case 3:
                if (favorMenuItem != null) {
                    favorMenuItem.setVisible(false);
                }
                if (favorMenuItemCompact != null) {
                    favorMenuItemCompact.setVisible(false);
                }
                if (commentMenuItem != null) {
                    commentMenuItem.setVisible(false);
                }
                if (deleteMenuItem != null) {
                    deleteMenuItem.setVisible(false);
                }
                if (dislikeMenuItem != null) {
                    dislikeMenuItem.setVisible(false);
                }
                if (reportMenuItem != null) {
                    reportMenuItem.setVisible(false);
                }
                if (repostMenuItem != null) {
                    repostMenuItem.setVisible(false);
                }
                if (copyLinkMenuItem != null) {
                    copyLinkMenuItem.setVisible(false);
                }
                break;
            }

            // Runs after the switch for any state, so the host redraws the menu with the new
            // visibility.
            if (detailHost != null) {
                detailHost.refreshOptionsMenu();
            }
        }
    }

    /**
     * Must run before the activity sets its content view, since Android accepts window features
     * and theme changes only then. The overlay feature is always requested; the theme and bar
     * styling only with enableMenu.
     */
    public void setupActionBar() {
        AppCompatActivity activity = host;
        activity.supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        if (enableMenu) {

            activity.setTheme(R.style.Theme_AppCompat_DeviceDefault);

            WindowUtils.applyFlags(activity.getWindow(), 1, 1);
            ThemeUtils2.applyBarMode(activity, true);
            ThemeUtils2.applyBarColor(activity, 0);
        }
    }

    /**
     * Adds favor, comment, repost, compact favor and report in that order and keeps each MenuItem
     * so later updates can change icons, titles and visibility.
     */
    public void createOptionsMenu(Menu menu) {
        if (enableMenu) {
            boolean isNightModeToggled = ThemeManager.getInstance().nightMode;

            favorMenuItem = menu.add(Menu.NONE, R.id.menu_favor, 0, R.string.detail_menu_favor);
            MenuItemCompat.setShowAsAction(favorMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            favorMenuItem.setIcon(R.drawable.mz_favicon_toolbar);

            // 评论
            commentMenuItem = menu.add(Menu.NONE, R.id.menu_comment, 0, R.string.detail_menu_comment);
            MenuItemCompat.setShowAsAction(commentMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            // Comment and repost icons are resolved for night mode when the menu is built; favor
            // icons are not, and updateFavorIcon swaps them by favorited state.
            int icon = ThemeUtils2.resolve(R.drawable.mz_reviewicon_toolbar, isNightModeToggled);
            commentMenuItem.setIcon(icon);

            // 转发
            repostMenuItem = menu.add(Menu.NONE, R.id.menu_repost, 0, R.string.detail_menu_repost);
            MenuItemCompat.setShowAsAction(repostMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            icon = ThemeUtils2.resolve(R.drawable.mz_reposticon_toolbar, isNightModeToggled);
            repostMenuItem.setIcon(icon);

            favorMenuItemCompact = menu
                    .add(Menu.NONE, R.id.menu_favor, 0, R.string.detail_menu_favor);
            favorMenuItemCompact.setIcon(R.drawable.mz_favicon_toolbar);

            reportMenuItem = menu
                    .add(Menu.NONE, R.id.menu_report, 0, host.getString(R.string.detail_feedback_item_report));
        }
    }

    /**
     * Passes the callback to the comment dialog as its action listener.
     */
    public void setCommentData(EventCallback data) {
        if (commentPresenter != null) {
            commentPresenter.setActionListener(data);
        }
    }

    /**
     * A null item does nothing. A non-empty channel is saved to app settings before ReportActivity
     * opens with the item's group id, item id and aggrType.
     */
    public void reportItem(ArticleItem item, String channel) {
        if (item == null) {
            return;
        }

        if (!StringUtils.isEmpty(channel)) {
            appSettings.setChannel(channel);
        }

        Intent intent = new Intent(host, ReportActivity.class);
        intent.putExtra("group_id", item.groupId);
        intent.putExtra("item_id", item.itemId);
        intent.putExtra("aggr_type", item.aggrType);
        host.startActivity(intent);
    }

    /**
     * Ignored while the activity is not active. Pending state is cleared first so an older draft
     * cannot be replayed. A logged-in user gets the dialog at once, with draft type 1 for a reply
     * and 2 otherwise; a guest's input is saved and LoginActivity is started for result with
     * request code 1003.
     */
    public void submitComment(String content, long parentCommentId, boolean isReply) {
        if (!host.isActive()) {
            return;
        }

        pendingComment = null;
        pendingCommentId = 0;
        pendingItemId = 0;

        long itemTimestamp = getItemTimestamp();
        if (userManager.isLoggedIn()) {
            ArticleItem item = getCurrentItem();
            if (item != null) {
                commentPresenter.setDraftType(isReply ? 1 : 2);
                commentPresenter.showComment(item, itemTimestamp, content, parentCommentId);
            }
        } else {
            final BaseActivity activity = host;

            if (activity != null) {
                pendingComment = content;
                pendingCommentId = parentCommentId;
                pendingItemId = itemTimestamp;

                // 未登录
                Intent intent = new Intent(activity, LoginActivity.class);
                // If applyTheme(false) returns a JSON object, its string form goes to the login
                // screen as ext_json.
                if (extraInfoProvider != null) {
                    JSONObject nightTheme = extraInfoProvider.applyTheme(false);
                    if (nightTheme != null) {
                        intent.putExtra("ext_json", nightTheme.toString());
                    }
                }
                activity.startActivityForResult(intent, 1003);
            }
        }
    }

    public void setCommentVisible(boolean visible) {
        if (commentPresenter != null) {
            commentPresenter.setCursorToStart(visible);
        }
    }

    /**
     * Returns false for unknown codes so the caller can handle them. 100 hides the notify view;
     * 1034 and 1035 show the report success or failure toast and mark the progress dialog for
     * dismissal.
     */
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        boolean shouldDismissProgress = false;
        boolean isNightModeToggled = ThemeManager.getInstance().nightMode;

        switch (msg.what) {
            case 100:
                if (notifyView != null) {
                    notifyView.setVisibility(View.GONE);
                }

                shouldDismissProgress = false;
                break;
            case 1034:
                shouldDismissProgress = true;
                showToast(ThemeUtils2.resolve(R.drawable.ic_toast_post_ok, isNightModeToggled),
                        R.string.toast_report_ok);
                break;
            case 1035:
                shouldDismissProgress = true;
                showToast(ThemeUtils2.resolve(R.drawable.ic_toast_post_fail, isNightModeToggled),
                        R.string.toast_report_fail);
                break;
            default:
                handled = false;
                break;
        }

        // Dismissal needs a stored reference, an active activity and a dialog that is still
        // reachable and showing; otherwise nothing happens.
        if (shouldDismissProgress && progressDialogRef != null && host.isActive()) {
            ProgressDialog progressDialog = progressDialogRef.get();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        return handled;
    }

    /**
     * Call after the layout is set, or every lookup returns null. Any view may be missing; a found
     * cancel control toggles dislike when tapped.
     */
    public void initNotifyView() {
        Activity activity = host;

        notifyView = activity.findViewById(R.id.notify_view);
        notifyDivider = activity.findViewById(R.id.notify_view_divider);
        notifyText = (TextView) activity.findViewById(R.id.notify_view_text);
        notifyCancel = (TextView) activity.findViewById(R.id.notify_view_cancel);
        notifyCancelLayout = activity.findViewById(R.id.notify_view_cancel_layout);

        if (notifyCancel != null) {
            notifyCancel.setOnClickListener(new DislikeClickListener(this));
        }
    }

    /**
     * Returns true whenever a current item exists, even if the user is still a guest or the dialog
     * is already showing and nothing is replayed. The pending fields are reset only after a
     * replay.
     */
    public boolean resumePendingComment() {
        if (!host.isActive()) {
            return false;
        }

        ArticleItem item = getCurrentItem();
        if (item != null) {
            if (userManager.isLoggedIn()) {
                if (!commentPresenter.isShowing()) {
                    commentPresenter.showComment(item, pendingItemId, pendingComment, pendingCommentId);
                    pendingComment = null;
                    pendingCommentId = 0;
                    pendingItemId = 0;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Applies night or day resources to the notify background, divider and both text colors;
     * skipped when the notify view or cancel text was not found.
     */
    public void updateNotifyTheme() {
        Resources res = host.getResources();
        boolean isNightModeToggled = ThemeManager.getInstance().nightMode;

        if (notifyView != null && notifyCancel != null) {
            ViewUtils.setBackground(notifyView, ThemeUtils2.resolve(R.drawable.bg_notify,
                    isNightModeToggled));
            ViewUtils.setBackground(notifyDivider,
                    ThemeUtils2.resolve(R.color.notify_view_divider, isNightModeToggled));
            notifyText.setTextColor(res.getColor(ThemeUtils2.resolve(R.color.list_notify_text,
                    isNightModeToggled)));
            notifyCancel.setTextColor(res.getColor(ThemeUtils2.resolve(R.color.list_notify_text,
                    isNightModeToggled)));
        }
    }

    /**
     * Flips the item's disliked flag and queues an action picked from the old state: 10 when it
     * was disliked, 9 when it was not.
     */
    public void toggleDislike() {
        ArticleItem item = getCurrentItem();
        if (item == null) {
            return;
        }

        long timeStamp = getItemTimestamp();
        int dislikeAction = item.disliked ? 10 : 9;
        item.disliked = !item.disliked;

        batchAction.addAction(dislikeAction,
                item,
                timeStamp);

        // Cancels any earlier delayed hide so a new notice gets its full five seconds; e.g.
        // dislike at 0 s, undo at 1 s, dislike at 2 s hides the notice at 7 s, not 5 s.
        uiHandler.removeMessages(100);
        // Undoing hides the notice at once; a new dislike shows text that depends on whether the
        // user is logged in.
        if (!item.disliked) {
            if (notifyView != null) {
                notifyView.setVisibility(View.GONE);
            }
        } else if (notifyView != null && notifyText != null) {
            notifyText.setText(userManager.isLoggedIn() ? R.string.toast_dislike_success
                    : R.string.toast_dislike_success_anonymous);
            notifyView.setVisibility(View.VISIBLE);
            // hide the notify view again after five seconds
            uiHandler.sendEmptyMessageDelayed(100, 5000);
        }

        // Asks the activity to rebuild its options menu after the state change.
        if (enableMenu) {
            host.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Needs an active activity and a current item. Example: ESSAY with type -1 reports as 8, while
     * ARTICLE with empty report text stays -1 and nothing happens. Only a positive type shows a
     * cancellable progress dialog, kept weakly for handleMessage, and starts ReportTask with
     * uiHandler.
     */
    public void submitReport() {
        if (!host.isActive()) {
            return;
        }

        ArticleItem item = getCurrentItem();
        if (item == null) {
            return;
        }

        Context context = host;
        int reportType = detailReportType;
        if (reportType < 0 && articleType == ArticleCategory.ESSAY) {
            reportType = 8;
        }

        if (reportType > 0) {
            boolean isNightModeToggled = ThemeManager.getInstance().nightMode;
            ProgressDialog progressDialog = ViewUtils.createProgressDialog(context, isNightModeToggled);
            progressDialog.setMessage(context.getString(R.string.info_is_committing_report));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialogRef = new WeakReference<ProgressDialog>(progressDialog);

            // A cached type is read again from app settings after the check above.
            if (detailReportType >= 0) {
                reportType = appSettings.getDetailReportType();
            }
            new ReportTask(context, uiHandler, reportType, null, item, null).start();
        }
    }

    /**
     * Runs the three updates in order; the last also asks the host to refresh its menu when
     * enableMenu is set.
     */
    public void refreshMenu() {
        updateDislikeTitle();

        updateFavorIcon();

        updateMenuVisibility();
    }

    /**
     * Nothing changes unless the item and both favor entries exist. Both entries then get the same
     * icon and title for the item's favorited flag.
     */
    public void updateFavorIcon() {
        ArticleItem item = getCurrentItem();
        if (item == null || favorMenuItem == null || favorMenuItemCompact == null) {
            return;
        }

        if (item.favorited) {
            favorMenuItem.setIcon(R.drawable.mz_favicon_on_toolbar);
            favorMenuItem.setTitle(R.string.detail_menu_unfavor);

            favorMenuItemCompact.setIcon(R.drawable.mz_favicon_on_toolbar);
            favorMenuItemCompact.setTitle(R.string.detail_menu_unfavor);
        } else {
            favorMenuItem.setIcon(R.drawable.mz_favicon_toolbar);
            favorMenuItem.setTitle(R.string.detail_menu_favor);

            favorMenuItemCompact.setIcon(R.drawable.mz_favicon_toolbar);
            favorMenuItemCompact.setTitle(R.string.detail_menu_favor);
        }
    }
}
