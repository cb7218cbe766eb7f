/*
 * Builds the login prompt from resource ids stored by the chainable setters, which must run before
 * the first show because onCreate reads them only once. onCreate picks the root, picture and text
 * colors for the night mode read at that moment, and wires both buttons. show walks the context's
 * wrappers to find the hosting activity and skips showing when that activity is finishing.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;

/**
 * Asks a logged-out reader to log in after commenting or saving (layout permission_alert_dialog):
 * a picture, a title, a text, the positive button the caller sets and a "not now" button that
 * only closes the dialog. The positive button closes it too, after its listener ran.
 */
public class LoginPromptDialog extends Dialog {
    /**
     * Each id left at 0 means unset: the picture is hidden, while the title, text and positive
     * button keep the layout's own text.
     */
    private int imageRes;
    private int titleRes;
    private int textRes;
    private int positiveTextRes;
    private View.OnClickListener positiveListener;

    public LoginPromptDialog(Context context) {
        super(context, R.style.login_prompt_dialog);
    }

    public LoginPromptDialog setContent(int imageRes, int titleRes, int textRes) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.textRes = textRes;
        return this;
    }

    /**
     * The listener may be null; the button then only closes the dialog.
     */
    public LoginPromptDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        this.positiveTextRes = textRes;
        this.positiveListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_alert_dialog);
        setCanceledOnTouchOutside(true);
        // Night mode is read once here, so a later theme switch does not recolor a dialog that is
        // already built.
        boolean night = ThemeManager.getInstance().nightMode;

        findViewById(R.id.root).setBackgroundResource(
                ThemeUtils2.getThemedResId(R.color.detail_action_dialog_bg, night));
        ImageView image = (ImageView) findViewById(R.id.alert_image);
        if (imageRes != 0) {
            // The picture goes through the themed lookup too, so the night variant of imageRes is
            // shown in night mode.
            image.setImageResource(ThemeUtils2.getThemedResId(imageRes, night));
        } else {
            image.setVisibility(View.GONE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        TextView text = (TextView) findViewById(R.id.content_text);
        if (titleRes != 0) {
            title.setText(titleRes);
        }
        if (textRes != 0) {
            text.setText(textRes);
        }
        title.setTextColor(getContext().getResources().getColor(ThemeUtils2.getThemedResId(R.color.ssxinzi1, night)));
        text.setTextColor(getContext().getResources().getColor(ThemeUtils2.getThemedResId(R.color.ssxinzi3, night)));

        TextView positive = (TextView) findViewById(R.id.confirm_btn);
        if (positiveTextRes != 0) {
            positive.setText(positiveTextRes);
        }
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                // The dialog closes after the listener returns, and also when no listener was set.
                dismiss();
            }
        });
        findViewById(R.id.later_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Not shown when the context is an activity that is finishing. */
    @Override
    public void show() {
        Context context = getContext();
        // Unwraps wrappers until an activity or a plain context is found, e.g. a theme wrapper
        // around an activity yields that activity; a context with no activity behind it is shown
        // normally.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
