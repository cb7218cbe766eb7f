/*
 * Shows a bottom-anchored dialog where the reader writes a comment or share on an article, keeps
 * unsent text as a draft and posts it in the background. A caller sets the draft type and
 * listeners, then calls showComment, which stores the ids and article and either fills the editor
 * or parks the text in pendingText until onCreate has built the views. submitComment checks the
 * input, shows the header cover and starts a CommentTask with the dialog's handler. Results reach
 * dispatchMessage, which sends code 1009 to onPostSuccess and 1010 to onPostFailed and
 * onAccessResult. Dismissal saves a draft, a started post clears it, and onStop clears active once
 * the activity finishes so later results and auth callbacks are ignored.
 */
package com.ss.android.application.article.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.application.social.AuthCallback;
import com.ss.android.application.social.PlatformAccount;
import com.ss.android.application.social.PlatformHelper;
import com.ss.android.article.base.R;
import com.ss.android.framework.host.HostView;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.dialog.DialogCallback;
import com.ss.android.uilib.dialog.WeakDialogListener;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.Base64Util;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends Dialog implements DialogEventListener, AuthCallback {

    /**
     * The owning activity, set in attachActivity; onStop casts it back to Activity to ask whether
     * it is finishing.
     */
    protected Context context;

    /**
     * Held weakly, so submitComment reads it through get() and skips the event once the listener
     * is gone.
     */
    private WeakReference<EventCallback> actionListenerRef;

    protected View nightOverlay;
    /**
     * Visible only while a post is in flight: its touch listener swallows touches and tryDismiss
     * refuses to close the dialog while it shows; onPostSuccess and onPostFailed hide it again.
     */
    View headerCover;

    /**
     * 正文输入框
     */
    protected EditText editText;
    protected TextView limitText;
    protected View titleBar;
    protected View inputLayout;
    protected TextView titleView;
    protected View backButton;
    /**
     * 转发按钮
     */
    protected View submitButton;
    protected PlatformHelper shareHelper;
    protected PlatformAccount[] platforms;
    protected AccountManager accountManager;
    InputMethodManager inputMethodManager;
    protected TextView leftButton;
    protected TextView rightButton;
    protected TextView bottomHint;
    protected TextView repostLabel;
    protected View rootView;
    CommentListener listener;
    /**
     * Default only; the constructor replaces it with the limit configured in AppData.
     */
    protected int maxLength = 400;
    /**
     * Blocks the LengthFilter in onCreate and stays true until the end of the first onCreate, so
     * that pass sets no filter; overlong text is then reported by updateLimitText and rejected by
     * submitComment.
     */
    protected boolean lengthFilterPending = true;
    /**
     * Fixed at construction: decides the title, the flag and repost value sent by submitComment,
     * and whether a success toast is shown.
     */
    final boolean shareMode;
    ScrollableHost toastHost;
    private AppData settings;
    private String tooLongMessage;
    /**
     * The constructor registers this callback for show and dismiss through a WeakDialogListener,
     * but not for cancel.
     */
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onShow(DialogInterface dialog) {
            visible = true;
            CommentDialog.this.onDialogShown();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            visible = false;
            // Every dismissal, including the one after a successful post, tries to keep the
            // current text as a draft.
            saveDraft();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            visible = false;
        }
    };
    /**
     * Set by showDialog; it keys type-2 drafts, is sent with the post, and a value above zero
     * makes onDialogShown pick the repost title.
     */
    long groupId = 0L;
    long itemId = 0L;
    /**
     * One-shot: onDialogShown honours it for one showing and resets it to false.
     */
    boolean cursorToStart = false;
    /**
     * Text waiting for the editor when showDialog runs before onCreate; onCreate writes it in and
     * sets it back to null.
     */
    String pendingText = null;
    /**
     * 0 turns drafts off, 1 uses the article-list draft keyed by article.groupId, 2 uses the
     * article-content draft keyed by the groupId field; saveDraft sets it back to 0 after storing,
     * so a caller must set it again for the next showing.
     */
    private int draftType = 0;
    private TextView publishButton;
    private ImeFrameLayout imeLayout;
    ArticleItem article;
    public boolean visible;
    /**
     * Cleared by onStop once the owning activity is finishing; dispatchMessage and both auth
     * callbacks then do nothing.
     */
    public boolean active = true;
    protected Handler handler = new CommentDialogHandler(this);
    protected boolean nightMode = false;

    /**
     * attachActivity must run first because it sets context and the input method manager used by
     * the rest of the dialog. An empty tip from settings falls back to the bundled string.
     */
    public CommentDialog(Activity activity, boolean shareMode) {
        super(activity);
        attachActivity(activity);
        this.shareMode = shareMode;
        if (activity instanceof ScrollableHost) {
            toastHost = (ScrollableHost) activity;
        }
        WeakDialogListener dialogListener = new WeakDialogListener(dialogCallback);
        this.setOnShowListener(dialogListener);
        this.setOnDismissListener(dialogListener);

        settings = AppData.getInstance();
        maxLength = settings.getArticleCommentMaxTextLength();
        tooLongMessage = settings.getArticleCommentTooLongTips();
        if (StringUtils.isEmpty(tooLongMessage)) {
            tooLongMessage = activity.getString(R.string.detail_comment_too_long);
        }
    }

    @Override
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Returns the stored draft only when it begins with the Base64 of the matching group id plus
     * "---"; otherwise defText. Example: for group 42 a draft stored as encode("42") + "---hello"
     * yields "hello", while a draft saved for another group leaves defText. Type 0, and type 1
     * without an article, also return defText.
     */
    private String getDraftText(String defText, ArticleItem article) {
        String text = defText;
        switch (draftType) {
            case 1: {
                if (article != null) {
                    long groupId = article.groupId;
                    String draft = settings.getArticleListDraft();
                    String prefix = Base64Util.encode(String.valueOf(groupId));
                    if (!StringUtils.isEmpty(draft) && draft.startsWith(prefix + "---")) {
                        text = draft.substring((prefix + "---").length());
                    }
                }
                break;
            }
            case 2: {
                String draft = settings.getArticleContentDraft();
                String prefix = Base64Util.encode(String.valueOf(groupId));
                if (!StringUtils.isEmpty(draft) && draft.startsWith(prefix + "---")) {
                    text = draft.substring((prefix + "---").length());
                }
                break;
            }
        }
        return text;
    }

    /**
     * Null becomes empty and anything past maxLength is cut: with maxLength 400 a 450-character
     * draft keeps its first 400 characters. The limit label is refreshed afterwards.
     */
    private void setEditorText(String text) {
        if (text == null) {
            text = "";
        }
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        this.editText.setText(text);
        updateLimitText();
    }

    /**
     * groupId is stored before getDraftText because type-2 drafts are looked up by the field.
     * editText is still null before the first show() has run onCreate, so in that case the text
     * waits in pendingText.
     */
    private void showDialog(String platformName, ArticleItem article, long id, String hint,
                            long groupId) {
        this.groupId = groupId;
        itemId = id;
        pendingText = null;
        this.article = article;

        if (editText != null) {
            setEditorText(getDraftText(hint, article));
        } else {
            pendingText = getDraftText(hint, article);
        }
        show();
    }

    /**
     * Needs editText and publishButton from onCreate; whitespace-only text leaves publish
     * disabled.
     */
    final void updatePublishEnabled() {
        String text = editText.getText().toString().trim();
        publishButton.setEnabled(text.length() > 0);
    }

    /**
     * Drops the whole stored draft of the current type, whichever group it belonged to.
     */
    private void clearDraft() {
        if (settings != null) {
            switch (draftType) {
                case 1: {
                    settings.setArticleListDraft((String) null);
                    break;
                }
                case 2: {
                    settings.setArticleContentDraft((String) null);
                    break;
                }
            }
        }
    }

    public void setDraftType(int type) {
        draftType = type;
    }

    /**
     * The PlatformHelper gets the activity as a HostView only when it implements that interface,
     * otherwise null.
     */
    protected void attachActivity(Activity activity) {
        this.context = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        HostView host = ((this.context instanceof HostView) ? ((HostView) this.context) : null);
        shareHelper = new PlatformHelper(this.context, host, this, inflater);

        setOwnerActivity(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 发表成功的处理逻辑
     *
     * @param msg
     */
    protected void onPostSuccess(Message msg) {
        // Restores cancelability and removes the cover set by submitComment. The editor is emptied
        // before dismiss so the dismiss-time saveDraft finds no text and the draft cleared at
        // submit stays cleared.
        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        // Clear text content
        editText.setText("");
        updateSubmitState();
        if (this.isShowing()) {
            this.dismiss();
        }

        // Only share posts get a success toast; the host's toast is used when the activity is a
        // ScrollableHost.
        if (shareMode) {
            if (toastHost != null) {
                toastHost.showToast(R.drawable.ic_toast_post_ok, R.string.ss_post_ok);
            } else {
                ViewUtils.showToast(context, R.string.ss_post_ok, Gravity.CENTER);
            }
        }

        // An arg1 of 108 sends the account manager into its error handling, with the comment's
        // errorTip shown when obj is a Comment. Exceptions from the listener are swallowed so they
        // cannot break message handling.
        if (msg.obj != null) {
            Comment cs = null;
            if (msg.obj instanceof Comment) {
                cs = (Comment) msg.obj;
            }
            if (msg.arg1 == 108 && accountManager != null) {
                accountManager.handleAccountError(context);
                if (cs != null) {
                    accountManager.showAccountErrorTip(cs.errorTip, context);
                }
            }
            try {
                if (listener != null && cs != null) {
                    listener.onCommentPosted(cs);
                }
            } catch (Exception ex) {
                // Ignore
            }
        }
    }

    /**
     * A null listener is ignored and keeps any earlier one.
     */
    public void setActionListener(EventCallback listener) {
        if (listener != null) {
            actionListenerRef = new WeakReference<>(listener);
        }
    }

    public void showComment(ArticleItem article, long id, String draft, long groupId) {
        showDialog("comment", article, id, draft, groupId);
    }

    public void setCommentListener(CommentListener listener) {
        this.listener = listener;
    }

    public void setCursorToStart(boolean toStart) {
        cursorToStart = toStart;
    }

    @Override
    public void onAuthResult(boolean authorized, int flag) {
        // Skipped once the owning activity has finished.
        if (active) {
            shareHelper.refreshPlatformViews();
        }
    }

    /**
     * An account request is over: the bound platforms may have changed, so the submit and publish
     * buttons follow them.
     */
    @Override
    public void onAuthFinished() {
        if (active && publishButton != null) {
            refreshState();
        }
    }

    @Override
    public void onDismissed() {
    }

    /**
     * 发表失败的处理逻辑
     *
     * @param errorCode
     */
    protected void onPostFailed(int errorCode) {
        // Codes 105 and 108 both unselect every platform first; 105 then calls onSessionExpired
        // and 108 handleAccountError. Every code restores cancelability, hides the cover,
        // re-evaluates submit and shows the failure toast.
        if (errorCode == 105) {
            resetPlatformSelection();
            if (accountManager != null) {
                accountManager.onSessionExpired();
            }
        } else  if (errorCode == 108) {
            resetPlatformSelection();
            if (accountManager != null) {
                accountManager.handleAccountError(context);
            }
        }
        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        updateSubmitState();
        if (toastHost != null) {
            toastHost.showToast(R.drawable.ic_toast_post_fail, R.string.ss_post_fail);
        } else {
            ViewUtils.showToast(context, R.string.ss_post_fail, Gravity.CENTER);
        }
    }

    /**
     * Acts only on a 1010 message whose arg1 is 108 and whose obj is a String, showing that string
     * as the account tip.
     */
    protected void onAccessResult(Message msg) {
        if (msg.what != 1010) {
            return;
        }
        if (msg.arg1 == 108) {
            if (msg.obj != null && msg.obj instanceof String && accountManager != null) {
                accountManager.showAccountErrorTip((String) msg.obj, context);
            }
        }
    }

    /**
     * 1009 carries the posted comment in obj; 1010 carries a failure code in arg1 and goes through
     * both onPostFailed and onAccessResult. Other codes, and every message after active is
     * cleared, are dropped.
     */
    public void dispatchMessage(Message msg) {
        if (active) {
            switch (msg.what) {
                case 1009: {
                    onPostSuccess(msg);
                    break;
                }
                case 1010: {
                    onPostFailed(msg.arg1);
                    onAccessResult(msg);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void refreshState() {
        updateSubmitState();
        updatePublishEnabled();
    }

    /**
     * Checks run in this order, and each failure shows a toast and returns with the dialog open:
     * trimmed text above maxLength, no article (which dismisses instead), not logged in, neither
     * text nor an enabled bound platform, no network. Example: with maxLength 400, 401 trimmed
     * characters is rejected and 400 passes.
     */
    public void submitComment() {
        if (editText.getText().toString().trim().length() > maxLength) {
            ViewUtils.showToastText(context, tooLongMessage, Gravity.CENTER);
            return;
        }
        if (article == null) {
            this.dismiss();
            return;
        }
        if (!accountManager.isLogin()) {
            ViewUtils.showToast(context, R.string.ss_error_not_login, Gravity.CENTER);
            return;
        }
        boolean repost = shareMode;
        String rawText = editText.getText().toString();
        String text;
        if (rawText != null) {
            text = rawText.trim();
        } else {
            text = null;
        }
        boolean nocontent = text == null || text.length() == 0;
        List<String> platformIds = new ArrayList<>();
        if (accountManager.isLogin()) {
            for (PlatformAccount platform : platforms) {
                if (platform.enabled && platform.bound) {
                    platformIds.add(platform.key);
                }
            }
        }
        if (platformIds.isEmpty() && nocontent) {
            ViewUtils.showToast(context, R.string.ss_error_no_content_or_platform, Gravity.CENTER);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ViewUtils.showToast(context, R.string.ss_comment_error_no_network, Gravity.CENTER);
            return;
        }

        // The keyboard is hidden and the cover shown before the task starts; setCancelable(false)
        // keeps back and outside touches from closing the dialog while posting.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        headerCover.setVisibility(View.VISIBLE);
        setCancelable(false);

        String flag = shareMode ? "share" : "comment";
        // flag and repost both follow shareMode; itemId and groupId are the values stored by
        // showDialog.
        new CommentTask(context,
                handler,
                text,
                article,
                itemId,
                flag,
                repost,
                0,
                groupId
        ).start();
        EventCallback callback = (actionListenerRef != null) ? actionListenerRef.get() : null;
        if (callback != null) {
            callback.onEvent("Article Post Comment", null);
        }
        // The draft is cleared as soon as the post starts, not when it succeeds; a failed post
        // leaves the text in the editor, so the next dismissal saves it again.
        clearDraft();
    }

    /**
     * A subclass may return another layout, which must hold every view id that onCreate looks up.
     */
    protected int getLayoutId() {
        return R.layout.article_comment_dialog;
    }

    @Override
    public int getItemLayout() {
        return R.layout.article_platform_item;
    }

    /**
     * Shows the remaining count only when it is negative: with maxLength 400 and 405 characters
     * the label reads -5; at 400 or fewer it is hidden. It counts untrimmed characters, unlike
     * submitComment.
     */
    protected void updateLimitText() {
        int len = maxLength - editText.getText().length();
        if (len < 0) {
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(String.valueOf(len));
        } else {
            limitText.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the views found in onCreate (rootView, inputLayout, repostLabel, bottomHint,
     * limitText, publishButton, editText). The editor text and hint colours set in the night/day
     * branch are replaced by the themed colours at the end, so those last lines decide what shows.
     */
    protected void applyTheme() {
        Resources res = getContext().getResources();
        final ColorStateList textColorStateList;
        final int commentBtnResId, titleBarResId, titleColorResId;
        if (nightMode) {
            textColorStateList = res.getColorStateList(R.color.btn_common_text_night);
            titleBarResId = R.drawable.bg_titlebar_night;
            commentBtnResId = R.drawable.btn_common_night;
            titleColorResId = R.color.title_text_color_night;
        } else {
            textColorStateList = res.getColorStateList(R.color.btn_common_text);
            titleBarResId = R.drawable.bg_titlebar;
            commentBtnResId = R.drawable.btn_common;
            titleColorResId = R.color.title_text_color;
        }
        if (leftButton != null) {
            ViewUtils.setViewBackground(leftButton, commentBtnResId);
            leftButton.setTextColor(textColorStateList);
        }
        if (rightButton != null) {
            ViewUtils.setViewBackground(rightButton, commentBtnResId);
            rightButton.setTextColor(textColorStateList);
        }
        if (titleView != null) {
            titleView.setTextColor(res.getColor(titleColorResId));
        }
        if (titleBar != null) {
            titleBar.setBackgroundResource(titleBarResId);
        }
        // Both branches overwrite this starting resource id with a resolved colour before it is
        // used.
        int tipTextColor = R.color.comment_dlg_bottom_hint;
        if (nightMode) {
            tipTextColor = res.getColor(R.color.comment_dlg_bottom_hint_night);
            rootView.setBackgroundColor(res.getColor(R.color.comment_dlg_bg_night));
            ViewUtils.setViewBackground(inputLayout, R.drawable.ss_textfield_bg_night);
            editText.setTextColor(res.getColor(R.color.comment_dlg_text_night));
            editText.setHintTextColor(res.getColor(R.color.comment_dlg_text_hint_night));
            repostLabel.setTextColor(res.getColor(R.color.comment_dlg_repost_label_night));
        } else {
            tipTextColor = res.getColor(R.color.comment_dlg_bottom_hint);
            rootView.setBackgroundColor(res.getColor(R.color.comment_dlg_bg));
            ViewUtils.setViewBackground(inputLayout, R.drawable.ss_textfield_bg);
            editText.setTextColor(res.getColor(R.color.comment_dlg_text));
            editText.setHintTextColor(res.getColor(R.color.comment_dlg_text_hint));
            repostLabel.setTextColor(res.getColor(R.color.comment_dlg_repost_label));
        }
        bottomHint.setTextColor(tipTextColor);
        limitText.setTextColor(tipTextColor);

        ViewUtils.setViewBackground(publishButton, ThemeUtils2.getThemedResId(R.drawable.btn_publish, nightMode));
        publishButton.setTextColor(res.getColorStateList(ThemeUtils2.getThemedResId(R.color.btn_publish_text, nightMode)));
        // 评论输入框 皮肤
        editText.setHintTextColor(res.getColor(ThemeUtils2.getThemedResId(R.color.update_comment_dialog_hint_text, nightMode)));

        editText.setTextColor(res.getColor(ThemeUtils2.getThemedResId(R.color.update_content_text, nightMode)));
    }

    /**
     * Runs on every show through dialogCallback, after onCreate has built the views.
     */
    protected void onDialogShown() {
        // Initialize theme
        int nightOverlayVisibility = View.GONE;
        if (ThemeManager.getInstance().nightMode) {
            nightOverlayVisibility = View.VISIBLE;
        }

        // The overlay appears only in night mode and only when a subclass makes showsNightOverlay
        // return true.
        if (showsNightOverlay()) {
            if (nightOverlay != null) {
                nightOverlay.setVisibility(nightOverlayVisibility);
            }
        }

        if (editText != null) {
            editText.requestFocus();
            // The cursor goes to the end of any existing text, or to the start when cursorToStart
            // was set for this showing.
            int selectPosition = 0;
            if (!StringUtils.isEmpty(editText.getText().toString())) {
                selectPosition = editText.getText().length();
            }
            if (cursorToStart) {
                editText.setSelection(0);
            } else {
                editText.setSelection(selectPosition);
            }
            inputMethodManager.showSoftInput(editText, 0);
        }
        // Comment mode retitles on each show because groupId may change between showings; share
        // mode keeps the title set in onCreate.
        if (!shareMode) {
            if (titleView != null) {
                if (groupId > 0) {
                    titleView.setText(R.string.ss_title_comment_dialog_repost);
                } else {
                    titleView.setText(R.string.ss_title_comment_dialog);
                }
            }
        }
        cursorToStart = false;
        refreshTheme();
    }

    protected boolean showsNightOverlay() {
        return false;
    }

    public void refreshTheme() {
        // Reads the global night mode on every call, so a theme switch between showings is picked
        // up.
        nightMode = ThemeManager.getInstance().nightMode;
        Logger.i("ThemedCommentDialog","tryRefreshTheme");
        Logger.i("ThemedCommentDialog mNightMode", String.valueOf(nightMode));
        applyTheme();
    }

    /**
     * Stores the current input as a draft keyed by the encoded group id.
     */
    protected void saveDraft() {
        if (draftType != 0) {
            String text;
            if (editText != null) {
                text = editText.getText().toString();
            } else {
                text = null;
            }
            if (!StringUtils.isEmpty(text)) {
                switch (draftType) {
                    case 1: {
                        if (article != null) {
                            String prefix = Base64Util.encode(String.valueOf(article.groupId));
                            settings.setArticleListDraft(prefix + "---" + text);
                        }
                        break;
                    }
                    case 2: {
                        String prefix = Base64Util.encode(String.valueOf(groupId));
                        settings.setArticleContentDraft(prefix + "---" + text);
                        break;
                    }
                    default:
                        break;
                }
                // Reset only after non-empty text is stored; an empty dismissal keeps the type and
                // leaves any older stored draft in place.
                draftType = 0;
            }
        }
    }

    /**
     * Runs on the first show(). Platforms must be loaded before updateSubmitState and
     * setupPlatformLayout, which iterate them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        shareHelper.setShowAll(true);
        shareHelper.init();
        accountManager = shareHelper.getAccountManager();
        platforms = accountManager.getPlatforms(false);
        // Registers this dialog so onAuthResult and onAuthFinished follow account changes.
        accountManager.addAuthCallback(this);

        // Layout
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        nightOverlay = findViewById(R.id.night_mode_overlay);
        headerCover = findViewById(R.id.ss_header_cover);
        editText = ((EditText) findViewById(R.id.ss_share_text));
        limitText = ((TextView) findViewById(R.id.ss_limit_text));

        titleBar = findViewById(R.id.title_bar);
        submitButton = findViewById(R.id.ss_share_btn);
        backButton = titleBar.findViewById(R.id.back);
        titleView = ((TextView) findViewById(R.id.title));
        if (shareMode) {
            titleView.setText(R.string.ss_title_share_dialog);
        } else {
            titleView.setText(R.string.ss_title_comment_dialog);
        }

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryDismiss();
            }
        };
        backButton.setOnClickListener(backListener);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        if (!lengthFilterPending) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // every time when EditText content's change, display or hide limit text of comment.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // update limit text
                updateLimitText();
                updateSubmitState();
            }
        });
        try {
            String hint = settings.getRepostInputHint();
            if (!StringUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
        } catch (Exception ex) {
            // Ignore
        }
        updateSubmitState();
        // Consuming every touch on the cover keeps the views under it from reacting while a post
        // runs.
        headerCover.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionevent) {
                return true;
            }
        });

        setupPlatformLayout();
        // The first TextWatcher is already attached, so writing pendingText here also refreshes
        // the limit label and submit state; publish is refreshed explicitly below because its
        // watcher is added later.
        setEditorText(pendingText);
        pendingText = null;

        if (backButton instanceof TextView) {
            this.leftButton = (TextView) backButton;
        }
        if (submitButton instanceof TextView) {
            this.rightButton = (TextView) submitButton;
        }

        this.rootView = findViewById(R.id.root_view);
        this.inputLayout = findViewById(R.id.input_layout);
        this.bottomHint = (TextView) findViewById(R.id.comment_bottom_hint);
        this.repostLabel = (TextView) findViewById(R.id.repost_label);

        this.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // Replaces the full-screen layout set earlier, leaving a full-width window anchored to the
        // bottom.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);

        lengthFilterPending = false;

        imeLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
        imeLayout.setImeListener(this);

        publishButton = (TextView) findViewById(R.id.publish_btn);
        boolean night = ThemeManager.getInstance().nightMode;
        int btnResId = ThemeUtils2.getThemedResId(R.drawable.btn_publish, night);
        ViewUtils.setViewBackground(publishButton, btnResId);
        publishButton.setTextColor(getContext().getResources().getColorStateList(ThemeUtils2.getThemedResId(R.color.btn_publish_text, night)));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishEnabled();
            }
        });
        // Rows are built by setupPlatformLayout, but column stretching is switched off here and
        // the table and repost label end up hidden.
        TableLayout platformLayout = (TableLayout) findViewById(R.id.platform_layout);
        platformLayout.setStretchAllColumns(false);
        updatePublishEnabled();

        findViewById(R.id.repost_label).setVisibility(View.GONE);
        platformLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        visible = false;
        // The dialog stays active when the activity only stops, so results arriving after a return
        // are still handled.
        if (((Activity) context).isFinishing()) {
            active = false;
        }
    }

    /**
     * Submit is enabled when an article is set and either the trimmed text is non-empty or at
     * least one platform is both enabled and bound; without an article it stays disabled.
     */
    void updateSubmitState() {
        if (article != null) {
            boolean platformChecked = false;
            for (PlatformAccount p : platforms) {
                if (p.enabled && p.bound) {
                    platformChecked = true;
                    break;
                }
            }
            boolean editEmpty = editText.getText().toString().trim().length() <= 0;
            if (editEmpty && !platformChecked) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Unselects every platform and redraws their views, so the next submit sends to none until the
     * reader picks again.
     */
    void resetPlatformSelection() {
        for (PlatformAccount p : platforms) {
            p.enabled = false;
        }
        shareHelper.refreshPlatformViews();
    }

    /**
     * A back key that came before the IME (0) closes the dialog as the back button does; the IME
     * being shown (1) needs nothing.
     */
    @Override
    public void confirmed(int state) {
        if (state == 0) {
            tryDismiss();
        }
    }

    /**
     * Refused while the cover is visible; otherwise the keyboard is hidden before dismissing,
     * which also triggers saveDraft.
     */
    void tryDismiss() {
        if (headerCover.getVisibility() == View.VISIBLE) {
            // while posting, do not allow to dismiss
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        this.dismiss();
    }

    /**
     * Five platform views per row. Example: 7 platforms give a row of 5, added when index reaches
     * 5, and a row of 2 added after the loop; no platforms add no row.
     */
    void setupPlatformLayout() {
        // Setup third party layout
        TableLayout tableLayout = (TableLayout) findViewById(R.id.platform_layout);
        tableLayout.setStretchAllColumns(true);

        int index = 0;
        TableRow row = new TableRow(getContext());
        for (PlatformAccount p : platforms) {
            if (index % 5 == 0 && index > 0) {
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                tableLayout.addView(row, params);
                row = new TableRow(getContext());
            }

            View layout = shareHelper.createPlatformView(index, p, row);
            row.addView(layout);
            index += 1;
        }
        if (row.getChildCount() > 0) {
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            tableLayout.addView(row, params);
        }
    }
}
