/*
 * Shows the signed-in user's profile screen: avatar, name, an optional description, a gender
 * choice, one row per linkable social platform, and a logout button. onCreateView inflates the
 * layout and builds the platform rows, tagging each with its index into accountItems.
 * onActivityCreated then sets up avatar loading, gender selection and section visibility, and
 * onResume keeps the login state and night-mode colors in step. Tapping a row either launches
 * SSOActivity to bind or, after a confirm dialog, starts an AuthTask to unbind; handleMsg passes
 * the outcome on to onUnbindResult. unbindPending, indexed like accountItems, blocks a second
 * unbind on a row while one is in flight, and onAuthResult, received as the registered
 * AuthCallback, repaints all rows.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingsFragment extends BaseFragment implements AuthCallback, MessageHandler
{
    private Activity activity;
    protected AccountManager accountManager;
    private AvatarLoadListener avatarLoader;
    private AvatarLoader avatarDisplayer;
    private ImageHolder imageCache;
    private ImageView avatarView;
    /**
     * Night mode last applied to the views; onResume compares it with ThemeManager to decide
     * whether applyTheme must run.
     */
    private boolean nightMode;
    /**
     * Platforms shown as rows, in row order; each row's tag is its index into this array.
     */
    private PlatformAccount[] accountItems;
    /**
     * Every hint TextView passed through bindItemViews, so applyTheme can recolor them together.
     */
    private ListenerList<TextView> actionViews =
        new ListenerList<TextView>();
    private ViewGroup accountsContainer;
    private TextView logoutButton;
    private View separator;
    protected View rootView;
    private View avatarLayout;
    private TextView headPrompt;
    private View nameLayout;
    private TextView namePrompt;
    private TextView nameText;
    private View descLayout;
    private TextView descPrompt;
    private TextView descText;
    private ThemeManager themeManager;
    private boolean useAnim;
    private boolean useSwipe;
    TextView nameTextView;
    RadioGroup genderGroup;
    private int gender;

    /**
     * One flag per entry of accountItems, true from the confirmation of an unbind until its result
     * arrives.
     */
    private boolean[] unbindPending;
    /**
     * Read and cleared in onResume; when true, the account page is rebuilt through
     * AccountManager.refreshAccountPage.
     */
    private boolean needsRefresh = false;

    @Override
    public int getItemLayout()
    {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Registers for onAuthResult callbacks; accountManager was assigned in onCreateView, which
        // runs before this method.
        accountManager.registerCallback(this);
        gender = accountManager.getGender();
        activity = getActivity();
        themeManager = ThemeManager.getInstance();
        Resources res = activity.getResources();
        // Each profile section stays visible unless its boolean resource is false.
        if (!res.getBoolean(R.bool.account2_show_layout_avatar))
        {
            avatarLayout.setVisibility(View.GONE);
        }

        if (!res.getBoolean(R.bool.account2_show_layout_name))
        {
            nameLayout.setVisibility(View.GONE);
        }

        if (!res.getBoolean(R.bool.account2_show_layout_desc))
        {
            descLayout.setVisibility(View.GONE);
        }
        int imageDimen = res.getDimensionPixelSize(R.dimen.social_list_avatar_size);
        int imageCorner = res.getDimensionPixelSize(R.dimen.social_list_avatar_corner);
        boolean makeCircular = res.getBoolean(R.bool.account2_avatar_make_circular);
        imageCache = new ImageHolder();
        avatarLoader = new AvatarLoadListener(activity);
        // The loader gets the default head drawable, the size, corner radius and circular flag
        // read above, and imageCache, which onDestroy clears.
        avatarDisplayer = new AvatarLoader(R.drawable.default_round_head,
                imageCache, avatarLoader, imageDimen, false, imageCorner, makeCircular);
        avatarDisplayer.load(avatarView, accountManager.getAvatarUrl());
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountManager accountManager = AccountManager.getInstance();
                String userAvatarUrl = accountManager.getAvatarUrl();
                // The full-screen viewer opens only when there is an avatar URL and the fragment
                // is still attached.
                if (TextUtils.isEmpty(userAvatarUrl) || getActivity() == null) {
                    return;
                }
                List<ImageInfo> imageList = new ArrayList<ImageInfo>();
                imageList.add(new ImageInfo(userAvatarUrl));

                Intent intent = PhotoViewActivity.getImageBrowserIntent(getActivity(), userAvatarUrl, (ArrayList)imageList, false,
                        null, "");
                getActivity().startActivity(intent);
            }
        });
        avatarLayout.setClickable(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both flags default to false and are used only when onResume calls
            // refreshAccountPage.
            useAnim = bundle.getBoolean("use_anim", false);
            useSwipe = bundle.getBoolean("use_swipe", false);
        }

        // Preselects the saved gender; any other value, such as 0, leaves both buttons unchecked.
        if (gender == 1) {
            genderGroup.check(R.id.gender_male_button);
        } else if (gender == 2) {
            genderGroup.check(R.id.gender_famale_button);
        }
        // The listener is attached after the preselect, so the check() call above does not trigger
        // updateGender.
        genderGroup.setOnCheckedChangeListener(genderChangeListener);

        // Only a host that is an AccountActivity is notified.
        if(getActivity() instanceof AccountActivity) {
            ((AccountActivity)getActivity()).onAccountFragmentCreated();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 returning RESULT_OK makes the shared AccountManager reload the user
        // info.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            AccountManager mAccountManager = AccountManager.getInstance();
            mAccountManager.refreshUserInfo(getActivity());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.ss_account_fragment, container, false);
        accountManager = AccountManager.getInstance();
        // accountItems must exist before unbindPending is sized and before addAccountItems builds
        // one row per entry.
        accountItems = createAccountItems();
        avatarLayout = rootView.findViewById(R.id.account_user_head);
        headPrompt = (TextView) rootView.findViewById(R.id.account_head_prompt);
        nameLayout = rootView.findViewById(R.id.account_user_name);
        namePrompt = (TextView) rootView.findViewById(R.id.account_name_prompt);
        nameText = (TextView) rootView.findViewById(R.id.account_name_text);
        descLayout = rootView.findViewById(R.id.account_user_desc);
        // Hidden here; onActivityCreated can only hide it again, never show it.
        descLayout.setVisibility(View.GONE);
        descPrompt = (TextView) rootView.findViewById(R.id.account_desc_prompt);
        descText = (TextView) rootView.findViewById(R.id.account_desc_text);
        logoutButton = (TextView) rootView.findViewById(R.id.logout);
        accountsContainer = (ViewGroup) rootView.findViewById(R.id.ss_accounts_container);
        separator = rootView.findViewById(R.id.account_separator);

        nameLayout.setClickable(false);
        avatarView = (ImageView) rootView.findViewById(R.id.account_head_image);
        descText.setText(accountManager.getDescription());

        // Logout goes through a confirm dialog; logout() runs only from its positive button.
        rootView.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSettingsFragment.this.showLogoutConfirm();
            }

        });

        nameTextView = (TextView) rootView.findViewById(R.id.account_name_text);
        // 设置用户名
        nameTextView.setText(accountManager.getUserName());


        // Same length as accountItems, so a row tag can index both arrays.
        unbindPending = new boolean[accountItems.length];
        for (int i = 0; i < unbindPending.length; i++) {
            unbindPending[i] = false;
        }
        addAccountItems(inflater);
        // Looked up here because onActivityCreated, which runs later, checks it and attaches its
        // listener.
        genderGroup = (RadioGroup) rootView.findViewById(R.id.gender_group);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The null checks cover a fragment destroyed before onActivityCreated created these
        // objects.
        if (imageCache != null)
        {
            imageCache.clear();
        }
        if (avatarDisplayer != null)
        {
            avatarDisplayer.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Resetting to day mode means that, once the view is recreated, onResume sees a mismatch
        // whenever night mode is on and recolors the new views.
        nightMode = false;
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A logged-out user is sent off this screen; force skips the shouldAutoFinish check.
        if (!accountManager.isLogin())
        {
            finishActivity(true);
        }
        if (avatarDisplayer != null)
        {
            avatarDisplayer.resume();
        }

        // The flag is cleared whether or not a refresh ran, so each time it is set causes at most
        // one rebuild.
        if (needsRefresh) {
            AccountManager.refreshAccountPage(activity, useAnim, useSwipe);
        }
        needsRefresh = false;

        // The avatar filter is set on every resume, independent of the nightMode comparison below:
        // darkened at night, cleared by day.
        ColorFilter filter =
            ThemeManager.getInstance().nightMode ? AppData.getDarkenFilter() : null;
        avatarView.setColorFilter(filter);

        boolean nightMode = ThemeManager.getInstance().nightMode;
        // applyTheme runs only on a change; for example, a stored false with the theme now at
        // night triggers it.
        if (nightMode != this.nightMode) {
            this.nightMode = nightMode;
            applyTheme();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (avatarDisplayer != null)
        {
            avatarDisplayer.stop();
        }
    }

    @Override
    public void onAuthFinished()
    {
        // nothing to do
    }

    @Override
    public void onAuthResult(boolean success, int errorCode)
    {
        // Results that arrive after the view is gone are ignored.
        if (!isViewValid())
        {
            return;
        }
        // Rows are repainted from accountItems after every result, success or not, before deciding
        // whether to leave.
        refreshAccountViews();

        if (!accountManager.isLogin())
        {
            // Not forced: the activity closes only if it is a BaseActivity whose shouldAutoFinish
            // returns true.
            finishActivity(false);
        } else
        {
            FragmentActivity activity = getActivity();
            // Error toasts appear only while the fragment is resumed.
            if ((activity == null) || !isResumed())
            {
                return;
            }
            if (!success)
            {
                // errorCode is used directly as a string resource id.
                ViewUtils.showToastRes(activity, errorCode);
            }
        }
    }

    /**
     * The view's Integer tag selects the accountItems entry: a bound account opens the unbind
     * confirmation unless an unbind is already pending, and an unbound account starts binding.
     */
    void onItemClick(View view)
    {
        if ((null == getActivity()))
        {
            return;
        }

        Object tag = view.getTag();
        // Rows without an Integer tag, or with an index outside accountItems, are ignored.
        if (tag == null || !(tag instanceof Integer))
        {
            return;
        }

        int position = (Integer) tag;

        if ((position < 0) || (position >= accountItems.length))
        {
            return;
        }

        PlatformAccount item = accountItems[position];
        if (item.bound)
        {
            // Prevents a second confirm dialog while this row's unbind is still pending.
            if (!unbindPending[position])
            {
                // The platform's display name fills the placeholder in the confirmation text.
                showUnbindConfirm(view, getString(item.nameResId));
            }
        } else
        {
            startBind(item);
        }
    }

    protected void showLogoutConfirm()
    {
        FragmentActivity activity = getActivity();
        if ((activity == null) || !isViewValid())
        {
            return;
        }

            // The dialog style follows the theme manager's current night mode.
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity,
                    themeManager.nightMode);
            builder.setMessage(R.string.ss_logout_long_tip);
            builder.setTitle(R.string.ss_logout_confirm);
            builder.setPositiveButton(R.string.ss_logout_confirm1,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            logout();
                        }
                    });
            builder.setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
    }

    void showToast(String tips)
    {
        FragmentActivity activity = getActivity();
        if (null == activity)
        {
            return;
        }
        ViewUtils.showToast(activity, tips);
    }

    /**
     * Shows a cancelable confirmation; only its positive button, through UnbindClickListener,
     * hands the row view v to onUnbindConfirmed.
     */
    private void showUnbindConfirm(View v, String replaceString)
    {
        FragmentActivity activity = getActivity();
        if ((activity == null) || !isViewValid())
        {
            return;
        }


        String unbindConfirm = getString(R.string.ss_confirm_unbind);

        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity,
                themeManager.nightMode);
        builder.setTitle(R.string.ss_hint);
        // unbindConfirm is a format string whose placeholder takes replaceString.
        builder.setMessage(String.format(unbindConfirm, replaceString));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new UnbindClickListener(this, v));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Re-checks the row's tag and that the item is still bound, because the dialog was open in
     * between.
     */
    void onUnbindConfirmed(View view)
    {
        if ((view == null) || (null == getActivity()))
        {
            return;
        }
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof Integer))
        {
            return;
        }

        int position = (Integer) tag;
        if ((position < 0) || (position >= accountItems.length))
        {
            return;
        }
        PlatformAccount item = accountItems[position];
        if (!item.bound)
        {
            return;
        }

        // Set before the task starts, so onItemClick ignores further taps on this row until
        // onUnbindResult clears the flag.
        unbindPending[position] = true;
        TextView hint = (TextView) view.findViewById(R.id.ss_hint);
        TextView name = (TextView) view.findViewById(R.id.ss_name);
        // The row shows the unbound look before the result arrives; onUnbindResult restores the
        // bound look if the unbind fails.
        name.setText(item.nameResId);
        hint.setText(R.string.account_account_click_bind);
        hint.setSelected(false);
        startUnbindTask(view, item);
    }

    /**
     * Recolors every themed view for the current nightMode: the profile rows, the logout button,
     * the separator, the platform rows and the action hints.
     */
    private void applyTheme()
    {
        Resources resources = getResources();

        // 1.个人资料的显示部分
        View layoutHead = avatarLayout;
        ViewUtils.setBackgroundRes(layoutHead, ThemeUtils2.getThemeResId(
                R.drawable.bg_row_sole, nightMode));
        headPrompt.setTextColor(resources.getColor(ThemeUtils2.getThemeResId(
                R.color.account_item_name, nightMode)));

        View layoutName = nameLayout;
        ViewUtils.setBackgroundRes(layoutName, ThemeUtils2.getThemeResId(
                R.drawable.bg_row_sole, nightMode));
        namePrompt.setTextColor(resources.getColor(ThemeUtils2.getThemeResId(
                R.color.account_item_name, nightMode)));
        nameText.setTextColor(resources.getColor(ThemeUtils2.getThemeResId(
                R.color.account_user_name, nightMode)));

        View layoutDesc = descLayout;
        ViewUtils.setBackgroundRes(layoutDesc, ThemeUtils2.getThemeResId(
                R.drawable.bg_row_sole, nightMode));
        descPrompt.setTextColor(resources.getColor(ThemeUtils2.getThemeResId(
                R.color.account_item_name, nightMode)));
        descText.setTextColor(resources.getColor(ThemeUtils2.getThemeResId(
                R.color.account_user_desc, nightMode)));


        // 2.退出登录按钮和分隔线
         ViewUtils.setBackgroundRes(logoutButton,
                 ThemeUtils2.getThemeResId(R.drawable.bg_row_sole, nightMode));
        logoutButton.setTextColor(resources.getColor(ThemeUtils2.getThemeResId(
                R.color.account_account_logout, nightMode)));

        View separatorLine = separator;
         ViewUtils.setBackgroundRes(separatorLine, ThemeUtils2.getThemeResId(
                 R.drawable.account_layout_line, nightMode));
        // Row backgrounds follow the same head/center/end/sole pattern as the layouts in
        // addAccountItems; with two rows, row 0 gets bg_row_head and row 1 gets bg_row_end.
        int childCount = accountsContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = accountsContainer.getChildAt(i);
            ImageView icon = (ImageView) child.findViewById(R.id.ss_icon);
            if (icon != null)
            {
                ColorFilter filter =
                    nightMode ? AppData.getDarkenFilter() : null;
                icon.setColorFilter(filter);
            }
            // padding holds a background drawable id, starting with the center style used for
            // middle rows.
            int padding = R.drawable.bg_row_center;
            if (childCount == 1)
            {
                padding = R.drawable.bg_row_sole;
            } else if (i == 0)
            {
                padding = R.drawable.bg_row_head;
            } else if (i == (childCount - 1))
            {
                padding = R.drawable.bg_row_end;
            }
            ViewUtils.setBackgroundRes(child,
                    ThemeUtils2.getThemeResId(
                            padding, nightMode));
        }

        // 3.action操作区域
        for (TextView actionView : actionViews)
        {
            actionView.setTextColor(resources.getColorStateList(ThemeUtils2
                    .getThemeResId(R.color.account_account_action, nightMode)));
        }
    }

    /**
     * Logout needs a network connection; when offline it only shows a toast. Otherwise it records
     * the Logout event and hands off to AccountManager.logout().
     */
    protected void logout()
    {
        FragmentActivity activity = getActivity();
        if (activity == null)
        {
            return;
        }

        boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
        if (!isConnected)
        {
            ViewUtils.showToastRes(activity, R.string.ss_error_no_connections);
            return;
        }

        AnalyticsFacade.trackEvent(getActivity(), "Logout", (JSONObject) null);
        accountManager.logout();
    }

    /**
     * Binding happens in SSOActivity, which gets the platform key and login_type "bind"; no result
     * is awaited here.
     */
    protected void startBind(PlatformAccount accountItem)
    {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, SSOActivity.class);
        intent.putExtra("platform", accountItem.key);
        intent.putExtra("login_type", "bind");
        startActivity(intent);
    }

    /**
     * The unbind request runs as an AuthTask keyed by the platform and reports through
     * bindListener.
     */
    protected void startUnbindTask(View view, PlatformAccount accountItem)
    {
        FragmentActivity activity = getActivity();
        AuthTask task = new AuthTask(activity, bindListener, accountItem.key);
        task.start();
    }

    /**
     * With force, any activity not already finishing is closed; without it, only a BaseActivity
     * that allows auto-finish is closed.
     */
    protected void finishActivity(boolean force)
    {
        FragmentActivity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        if (force)
        {
            if (!activity.isFinishing())
            {
                activity.finish();
            }
        } else if ((activity instanceof BaseActivity))
        {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.shouldAutoFinish() && !baseActivity.isFinishing())
            {
                baseActivity.finish();
            }
        }
    }

    /**
     * One listener is shared by all platform rows; the row is identified by the view's tag.
     */
    final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClick(view);
        }
    };

    final RadioGroup.OnCheckedChangeListener genderChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {

            // 0: unknown, 1: male, 2: female
            int gender = 0;
            switch (checkedId) {
                case R.id.gender_male_button:
                    gender = 1;
                    break;
                case R.id.gender_famale_button:
                    gender = 2;
                    break;
            }
            // An unchecked group, or a choice equal to the stored gender, sends no update.
            if (gender == 0 || gender == AccountManager.getInstance().getGender()) {
                return;
            }
            accountManager.updateGender(gender, getActivity());
        }
    };

    /**
     * Re-runs bindItemViews on each tagged row so its name and hint match the current bound state.
     */
    protected void refreshAccountViews()
    {
        final int childCount = accountsContainer.getChildCount();
        if (childCount <= 0)
        {
            return;
        }

        for (int i = 0; i < childCount; i++)
        {
            final View view = accountsContainer.getChildAt(i);
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof Integer))
            {
                continue;
            }
            int position = (Integer) tag;
            if ((position < 0) || (position >= accountItems.length))
            {
                return;
            }
            PlatformAccount item = accountItems[position];
            bindItemViews(view, item);
        }

    }

    /**
     * A bound row shows the platform label, followed by the linked user name in parentheses when
     * there is one, plus a selected hint offering to cancel the binding. An unbound row gets an
     * unselected hint offering to bind. For example, label X and user name u give X(u). The hint
     * is also collected into actionViews for applyTheme.
     */
    protected void bindItemViews(View view, PlatformAccount accountItem)
    {
        TextView hint = (TextView) view.findViewById(R.id.ss_hint);
        TextView name = (TextView) view.findViewById(R.id.ss_name);
        if (accountItem.bound)
        {
            String userName = accountItem.userName;
            // A null name is treated as empty, so only the bare label is shown.
            if (userName == null)
            {
                userName = "";
            }
            name.setText(accountItem.nameResId);
            if (!StringUtils.isEmpty(userName))
            {
                name.setText(name.getText().toString() + "("
                        + userName + ")");
            } else
            {
                name.setText(accountItem.nameResId);
            }
            hint.setText(R.string.account_account_cancel_bind);
            hint.setSelected(true);
        } else
        {
            hint.setText(R.string.account_account_click_bind);
            hint.setSelected(false);
        }

        View hintView = view.findViewById(R.id.ss_hint);
        if (hintView != null && hintView instanceof TextView) {
            actionViews.add((TextView) hintView);
        }
    }

    /**
     * Inflates one row per platform with a layout chosen by position: one platform uses
     * ss_account_item_sole, and three use head, center and end. Each row gets the icon, the label,
     * the shared click listener and its index as tag, and bindItemViews then sets its bound state.
     */
    private void addAccountItems(LayoutInflater inflater)
    {

        final PlatformAccount[] accountItems = this.accountItems;
        final int itemCount = accountItems.length;
        if (itemCount <= 0)
        {
            return;
        }

        int i = 0;
        for (PlatformAccount item : accountItems)
        {
            int layout;
            if (itemCount == 1)
            {
                layout = R.layout.ss_account_item_sole;
            } else if (i == 0)
            {
                layout = R.layout.ss_account_item_head;
            } else if (i == (itemCount - 1))
            {
                layout = R.layout.ss_account_item_end;
            } else
            {
                layout = R.layout.ss_account_item_center;
            }

            final View view = inflater.inflate(layout, accountsContainer, false);
            accountsContainer.addView(view);

            view.setOnClickListener(itemClickListener);


            ((ImageView) view.findViewById(R.id.ss_icon))
                .setImageResource(item.iconRes);
            ((TextView) view.findViewById(R.id.ss_name))
            .setText(item.nameResId);
            // Every tag lookup in this fragment maps this index back to accountItems.
            view.setTag(i);

            bindItemViews(view, item);

            i++;
        }
    }

    /**
     * Ignores messages that arrive after the view is gone and any code other than 1019 or 1020;
     * msg.obj carries the platform key when it is a String, and arg1 carries the error code.
     */
    @Override
    public void handleMsg(Message msg)
    {
        if (!isViewValid())
        {
            return;
        }
        boolean success = false;
        switch (msg.what)
        {
        case 1019: // unbind succeeded
            success = true;
            break;
        case 1020: // unbind failed
            success = false;
            break;
        default:
            return;
        }
        String platform = msg.obj instanceof String ? (String) msg.obj : null;
        onUnbindResult(success, platform, msg.arg1);
    }

    /**
     * Finds the row whose platform key equals platform, clears its pending flag and shows the
     * final state. On success the item is marked unbound; on failure the bound look and user name
     * come back and an error toast appears.
     */
    void onUnbindResult(boolean success, String platform, int errorCode)
    {
        if ((!isViewValid()) || (getActivity() == null))
        {
            return;
        }

        // Without a platform key no row can be matched, so nothing on screen changes.
        if (StringUtils.isEmpty(platform))
        {
            return;
        }

        int errorMsg = 0;
        if (!success)
        {
            // fail需要发toast
            switch (errorCode)
            {
            // Each listed code maps to its own message; any other failure code gets the generic
            // unknown-failure text.
            case 12:
                errorMsg = R.string.ss_unbind_fail_no_connection;
                break;
            case 15:
                errorMsg = R.string.ss_unbind_fail_network_error;
                break;
            case 14:
                errorMsg = R.string.ss_unbind_fail_network_timeout;
                break;
            case 105:
                // Code 105 also tells the account manager the session has expired before its
                // message is chosen.
                accountManager.onSessionExpired();
                errorMsg = R.string.ss_states_fail_session_expire;
                break;
            default:
                errorMsg = R.string.ss_unbind_fail_unknown;
                break;
            }
        }

        int childCount = accountsContainer.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            View child = accountsContainer.getChildAt(i);
            Object tag = child.getTag();
            if (tag == null || !(tag instanceof Integer))
            {
                continue;
            }
            int position = (Integer) tag;
            if ((position < 0) || (position >= accountItems.length))
            {
                continue;
            }
            PlatformAccount item = accountItems[position];
            if (item.key.equals(platform))
            {
                unbindPending[position] = false;
                TextView hint = (TextView) child.findViewById(R.id.ss_hint);
                TextView name = (TextView) child.findViewById(R.id.ss_name);
                // 在解绑调用前应该把名字还原回来
                name.setText(item.nameResId);
                if (success)
                {
                    // The PlatformAccount object itself is updated, so later taps on this row
                    // start binding.
                    item.bound = false;
                    hint.setText(R.string.account_account_click_bind);
                    hint.setSelected(false);
                } else
                {
                    if (item.userName != null && !StringUtils.isEmpty(item.userName))
                    {
                        name.setText(name.getText().toString()
                                         + "(" + item.userName + ")");
                    }
                    hint.setText(R.string.account_account_cancel_bind);
                    hint.setSelected(true);
                    showToast(getString(errorMsg));
                }
                // Stops at the first matching row.
                break;
            }
        }
    }

    /**
     * Default rows, in order: Facebook, then Twitter; the length of this array also sizes
     * unbindPending.
     */
    protected PlatformAccount[] createAccountItems()
    {
        return new PlatformAccount[] { PlatformAccount.FACEBOOK, PlatformAccount.TWITTER };
    }

    /**
     * Handler built on this fragment and given to each AuthTask; handleMsg processes the messages
     * it delivers.
     */
    private final WeakHandler bindListener = new WeakHandler(this);
}
