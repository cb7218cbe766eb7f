/*
 * Shows a single dislike dialog anchored at a feed item's menu icon, places it on screen, and
 * records the user's dislike. show dismisses any dialog that is already open and opens a new one.
 * When the dialog appears, its show listener calls back into showAt, which computes the vertical
 * position and arrow margin from the icon's screen location. submitDislike marks the article,
 * queues the batch action, closes the dialog and shows a toast. The manager holds the dialog and
 * icon only through weak references, and onDismiss and clear drop them.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ItemDimens;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DislikeManager implements DialogInterface.OnDismissListener {

    /**
     * Created lazily by getInstance and set back to null by clear, so the next getInstance call
     * builds a fresh manager.
     */
    public static DislikeManager instance;
    /**
     * Weak reference to the dialog currently open; it is cleared when the dialog reports dismissal
     * through onDismiss.
     */
    WeakReference<DislikeDialog> popupRef;
    // The menu icon the open dialog points at; DislikeFilter.onShow places the dialog by it.
    WeakReference<View> pivotRef;
    DislikeFilter panelListener;
    DislikeActionListener actionListener;
    /**
     * Stored by show, which also passes the same value to the dialog's setNightMode.
     */
    boolean dismissible;

    private DislikeManager() {

    }

    public static DislikeManager getInstance() {
        if (instance == null) {
            instance = new DislikeManager();
        }
        return instance;
    }

    /**
     * Returns without doing anything if any argument is null. Any dialog still open is dismissed
     * first, so at most one stays visible. The new dialog receives the icon's view id and the
     * article's favorited state.
     */
    public void show(Activity context,
                     View pivotView,
                     FeedItem cell,
                     boolean dismissible,
                     DislikeFilter callback,
                     DislikeActionListener actionListener) {
        if (pivotView == null ||
                cell == null ||
                context == null ||
                callback == null ||
                actionListener == null) {
            return;
        }

        if (popupRef != null && popupRef.get() != null) {
            popupRef.get().dismiss();
        }

        this.dismissible = dismissible;
        this.pivotRef = new WeakReference<>(pivotView);

        DislikeDialog dialog = new DislikeDialog(context, pivotView.getId(), cell.article.favorited);

        dialog.setNightMode(dismissible);
        dialog.setShowListener(callback);
        dialog.setActionListener(actionListener);

        popupRef = new WeakReference<>(dialog);
        dialog.show();
    }

    /**
     * Clearing the show listener before the popup.show() at the end keeps that call from invoking
     * the listener again.
     */
    public void showAt(Context context, DislikeDialog popup, View pivotView) {

        if (popup == null || pivotView == null || context == null) {
            return;
        }
        popup.setShowListener(null);
        int[] location = new int[2];
        pivotView.getLocationOnScreen(location);

        int w = ViewUtils.getScreenWidth(context);
        int h = ViewUtils.getScreenHeight(context);
        int statusHeight = ViewUtils.getStatusBarHeight(context);

        // Example for the right-hand icon: screen width 1080, getRight 1040 and paddingRight 10
        // give 50. Subtracting a feed margin of 30 leaves 20, and adding an arrow shift of 12
        // gives 32 as the arrow's right margin.
        int popIconRightMargin = ItemDimens.feedItemHorizontalMargin;
        if (pivotView.getId() == R.id.right_popicon) {
            int rightMargin = w - pivotView.getRight() + pivotView.getPaddingRight();
            //向左偏移的数量要强制减去正常状态下的右边距
            rightMargin = rightMargin - ItemDimens.feedItemHorizontalMargin;
            //然而又要向右偏移一个尖尖的宽度
            rightMargin = rightMargin + ItemDimens.dislikeDialogArrowShift;
            popIconRightMargin = rightMargin;
        }

        int popIconInterval = ItemDimens.dislikeDialogToPopIconSpace;

        int y;
        // The dialog opens below the icon only if the space under it, minus the gap, is larger
        // than the content height. Example: h 1920, icon top 1500, height 60 and gap 10 leave 350
        // pixels. A 400-pixel dialog therefore goes above the icon, at y = 1500 - 400 - status bar
        // 60 + paddingTop 8 - 10 = 1038.
        if (h - location[1] - pivotView.getHeight() - popIconInterval > popup.getContentHeight()) {
            popup.setArrowsVisible(true);
            // y is measured from below the status bar, which is why statusHeight is subtracted in
            // both branches.
            int topPadding = location[1] - statusHeight + pivotView.getHeight() - pivotView.getPaddingBottom();
            y = topPadding + popIconInterval;
            popup.setTopArrowRightMargin(popIconRightMargin);
        } else {
            popup.setArrowsVisible(false);
            int bottomPadding = location[1] - popup.getContentHeight() - statusHeight + pivotView.getPaddingTop();
            y = bottomPadding - popIconInterval;
            popup.setBottomArrowRightMargin(popIconRightMargin);
        }

        popup.adjustLayoutWidth(pivotView.getId());

        // x stays 0 because adjustLayoutWidth has already sized the dialog horizontally for this
        // icon.
        popup.setPosition(0, y);
        // Registering this manager as the dismiss listener lets onDismiss drop popupRef when the
        // dialog closes.
        popup.setOnDismissListener(this);
        popup.show();
    }

    /**
     * Queues the dislike (batch action 9) for the option's article once, closes the open dialog
     * and confirms with a toast. clickView, the menu icon the dialog was opened from, is not
     * needed for that.
     */
    public void submitDislike(Activity activity, DislikeOption option, View clickView) {
        if (activity == null || option == null || option.cell == null || option.cell.article == null) {
            return;
        }
        Article article = option.cell.article;
        // The disliked flag keeps repeated taps from queueing the same dislike twice; the toast
        // below still appears each time.
        if (!article.disliked) {
            article.disliked = true;
            new BatchActionHandler(activity, AppData.getInstance(), null, null)
                    .addAction(BatchActionHandler.ACTION_DISLIKE, article, 0L);
        }
        DislikeDialog popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The toast text depends on whether an account is logged in.
        ViewUtils.showToast(activity, AccountManager.getInstance().isLoggedIn()
                ? R.string.toast_dislike_success : R.string.toast_dislike_success_anonymous);
    }

    public void onStart() {

    }

    /**
     * Clears the static instance together with all references. A dialog that is still open is not
     * dismissed here.
     */
    public void clear() {
        instance = null;
        panelListener = null;
        actionListener = null;

        popupRef = null;
        pivotRef = null;
    }

    /**
     * Returns null if no dialog has been shown, if it has been dismissed, or if it has been
     * garbage collected.
     */
    public DislikeDialog getPopup() {
        return popupRef != null ? popupRef.get() : null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (popupRef != null) {
            popupRef.clear();
            popupRef = null;
        }
    }
}
