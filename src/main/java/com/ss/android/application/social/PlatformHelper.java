package com.ss.android.application.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.article.comment.DialogEventListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.host.HostView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform rows of a login screen or the comment dialog: one view per platform, showing
 * whether it is bound and whether posts go out to it. Tapping a bound platform turns posting to
 * it on or off; tapping an unbound one starts its sign-in (the platform's own service).
 */
public class PlatformHelper {
    /** The request code of the platform sign-in screen. */
    public static final int REQUEST_SSO = 1001;

    private final Context context;
    private final HostView host;
    private final AuthCallback callback;
    private final LayoutInflater inflater;
    private AccountManager accountManager;
    private boolean showAll;
    private boolean bindMode;
    private final List<View> views = new ArrayList<View>();
    private final List<PlatformAccount> viewPlatforms = new ArrayList<PlatformAccount>();

    public PlatformHelper(Context context, HostView host, AuthCallback callback, LayoutInflater inflater) {
        this.context = context;
        this.host = host;
        this.callback = callback;
        this.inflater = inflater;
    }

    /** Shows unbound platforms too (else only the bound ones). */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /** An unbound platform is bound to the signed-in account (else it signs in). */
    public void setBindMode(boolean bindMode) {
        this.bindMode = bindMode;
    }

    public void init() {
        accountManager = AccountManager.getInstance();
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public PlatformAccount[] getPlatforms() {
        return accountManager.getPlatforms(!showAll);
    }

    /** Reads the bound platforms again and shows them. */
    public void refresh() {
        accountManager.getPlatforms(false);
        refreshPlatformViews();
    }

    /** The row of {@code platform} in {@code parent}'s style, from the callback's item layout. */
    public View createPlatformView(int index, final PlatformAccount platform, ViewGroup parent) {
        View view = inflater.inflate(callback.getItemLayout(), parent, false);
        view.setTag(index);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlatformClick(platform);
            }
        });
        views.add(view);
        viewPlatforms.add(platform);
        bindView(view, platform);
        return view;
    }

    public void refreshPlatformViews() {
        for (int i = 0; i < views.size(); i++) {
            bindView(views.get(i), viewPlatforms.get(i));
        }
    }

    private void bindView(View view, PlatformAccount platform) {
        ImageView icon = (ImageView) view.findViewById(R.id.platform_icon);
        TextView name = (TextView) view.findViewById(R.id.platform_name);
        if (icon != null) {
            icon.setImageResource(platform.iconRes);
            icon.setAlpha(platform.bound ? 1f : 0.4f);
        }
        if (name != null) {
            name.setText(platform.nameResId);
        }
        view.setSelected(platform.bound && platform.enabled);
    }

    void onPlatformClick(PlatformAccount platform) {
        if (host != null && !host.isViewValid()) {
            return;
        }
        if (platform.bound) {
            platform.enabled = !platform.enabled;
            refreshPlatformViews();
            if (callback instanceof DialogEventListener) {
                ((DialogEventListener) callback).refreshState();
            }
            return;
        }
        // Sign-in and binding are the platform's own service, reached through SSOActivity.
        Intent intent = new Intent().setClassName(context, "com.ss.android.application.social.SSOActivity");
        intent.putExtra("platform", platform.key);
        intent.putExtra("login_type", bindMode && accountManager.isLogin() ? "bind" : "login");
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_SSO);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            ViewUtils.showToast(context, context.getString(R.string.social_login_unavailable,
                    context.getString(platform.nameResId)));
        }
    }

    /**
     * Takes the result of the platform sign-in screen: the signed-in user is reloaded so the
     * bound platforms follow. False for other requests.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO) {
            return false;
        }
        AccountManager manager = AccountManager.getInstance();
        if (resultCode == Activity.RESULT_OK && manager.isLogin()) {
            manager.refreshUserInfo(null);
        }
        return true;
    }
}
