/*
 * A startup dialog that offers social login, sized full-screen on most devices or as a centred box
 * on large screens. onCreate sizes the window from the display and attaches a listener object to
 * each of the close, Facebook and Twitter views. Those listeners call back into reportSkip,
 * reportLogin and notifyPlatform. These methods send analytics events and pass the chosen platform
 * to the host activity when it implements SsoLoginListener. The dialog keeps the activity it was
 * built with and starts no login itself.
 */
package com.ss.android.application.app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.utils.ui.DisplayUtils;

import org.json.JSONObject;

public class AuthIntroDialog extends Dialog {
    Activity activity;

    public AuthIntroDialog(Activity activity) {
        super(activity, R.style.sso_intro_dialog);
        this.activity = activity;
    }

    void reportSkip() {
        try {
            JSONObject ext_json = new JSONObject();
            ext_json.put("View", "Auth Intro Dialog");
            // Any exception while building or sending the event is swallowed, so a failed report
            // never stops the close button from dismissing.
            AnalyticsFacade.trackEvent(this.getContext(), "Login Skip", ext_json);
        } catch (Exception e) {
        }
    }

    void notifyPlatform(String platform) {
        // If the host activity is not an SsoLoginListener, a click only produces the analytics
        // event and the dialog stays open.
        if (activity instanceof SsoLoginListener) {
            ((SsoLoginListener) activity).loginWithPlatform(platform);
        }
    }

    void reportLogin(String platform) {
        try {
            JSONObject ext_json = new JSONObject();
            ext_json.put("View", "Auth Intro Dialog");
            ext_json.put("Login Type", platform);
            AnalyticsFacade.trackEvent(this.getContext(), "Login Click", ext_json);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_introduction);

        Resources res = activity.getResources();

        final int dialogWidth = res.getDimensionPixelSize(R.dimen.auth_intro_dlg_width);
        final int dialogHeight = res.getDimensionPixelSize(R.dimen.auth_intro_dlg_height);
        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        DisplayUtils.getDisplaySize(display, size);
        // The fixed dimension size is used only when the display exceeds it in both directions and
        // AppData counts the screen as large. For example, a 1200x1900 display with a 600x800
        // dialog, if large, gets a centred 600x800 window.
        if (size.x > dialogWidth && size.y > dialogHeight && AppData.isLargeScreen(activity, size.x, size.y)) {
            getWindow().setLayout(dialogWidth, dialogHeight);
            getWindow().setGravity(Gravity.CENTER);
        } else {
            // -1 is MATCH_PARENT in both directions, so other screens get a full-screen window.
            getWindow().setLayout(-1, -1);
        }

        View closeBtn = findViewById(R.id.close_introduction);
        View facebookBtn = findViewById(R.id.btn_facebook);
        View twitterBtn = findViewById(R.id.btn_twitter);

        // Each listener holds this dialog so that it can call the package-private report and
        // notify methods.
        closeBtn.setOnClickListener(new AuthIntroCloseListener(this));
        facebookBtn.setOnClickListener(new AuthIntroFacebookListener(this));
        twitterBtn.setOnClickListener(new AuthIntroTwitterListener(this));
    }
}
