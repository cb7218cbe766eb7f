/*
 * Builds a dialog's view tree in code from state gathered by chained setters. The tree is a white
 * rounded card holding an optional bold title, the message, a hairline divider and a row of
 * equal-width buttons separated by thin lines. onCreate turns the stored title, message, texts and
 * count into views once and sizes the card to 88% of the screen width. onStart hands that same
 * card to the animator on every show. The animator and the listener array are read when used, so
 * those two settings still count after creation while the others do not.
 */
package com.ss.android.uilib.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.uilib.animation.animator.BaseAnimator;
import com.ss.android.uilib.popup.dialog.listener.ButtonClickListener;

/**
 * A rounded message dialog built in code: an optional title, a message and one to three buttons
 * in a row. Set it up with the chained setters before the first show; the entrance animator, if
 * any, runs each time it is shown. A button without a listener dismisses the dialog.
 */
public class BaseDialog extends Dialog {
    /**
     * Opaque ARGB colours: dark grey for title and message text, blue for button labels, light
     * grey for all divider lines.
     */
    private static final int TEXT_COLOR = 0xff383838;
    private static final int BUTTON_COLOR = 0xff2b7ad9;
    private static final int DIVIDER_COLOR = 0xffe0e0e0;

    /**
     * The defaults give a visible but empty title, an empty message and two buttons with no texts
     * or listeners, so both buttons are blank and each dismisses.
     */
    private boolean titleVisible = true;
    private String title = "";
    private String message = "";
    private int buttonCount = 2;
    private String[] buttons = new String[0];
    private ButtonClickListener[] listeners = new ButtonClickListener[0];
    private BaseAnimator animator;
    private View content;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog setTitleVisible(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public BaseDialog setTitle(String title) {
        this.title = title != null ? title : "";
        return this;
    }

    /** 1 to 3; other values are clamped. */
    public BaseDialog setButtonCount(int count) {
        // Example: 0 becomes 1 and 5 becomes 3, so the button row is never empty.
        buttonCount = Math.max(1, Math.min(3, count));
        return this;
    }

    public BaseDialog setMessage(String message) {
        this.message = message != null ? message : "";
        return this;
    }

    /** Texts from left to right; missing ones are empty. */
    public BaseDialog setButtons(String[] texts) {
        buttons = texts != null ? texts : new String[0];
        return this;
    }

    public BaseDialog setAnimator(BaseAnimator animator) {
        this.animator = animator;
        return this;
    }

    /** Listeners by button position, left to right. */
    public BaseDialog setButtonListeners(ButtonClickListener[] listeners) {
        this.listeners = listeners != null ? listeners : new ButtonClickListener[0];
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since window features must be requested before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        content = buildContent();
        // Example: a 1080 px wide screen gives a card 950 px wide (950.4 truncated), and its
        // height wraps the content.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.88f);
        setContentView(content, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // content stays null until onCreate has run, so this check keeps the animator from being
        // handed a missing view.
        if (animator != null && content != null) {
            animator.start(content);
        }
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(5));
        root.setBackground(background);

        if (titleVisible) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(TEXT_COLOR);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(dp(15), dp(15), dp(15), 0);
            root.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(TEXT_COLOR);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Without a title the message is centred both ways; with one it is centred only
        // horizontally.
        messageView.setGravity(titleVisible ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        messageView.setPadding(dp(15), dp(15), dp(15), dp(15));
        root.addView(messageView);

        View divider = new View(context);
        divider.setBackgroundColor(DIVIDER_COLOR);
        // A rule 1 px tall across the full width separates the message from the buttons.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A vertical 1 px line goes before every button but the first, so three buttons get two
        // lines.
        for (int i = 0; i < buttonCount; i++) {
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(DIVIDER_COLOR);
                row.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Width 0 with weight 1 makes the buttons share the row's width equally, each 45 dp
            // tall.
            row.addView(buildButton(context, i), new LinearLayout.LayoutParams(0, dp(45), 1f));
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView buildButton(Context context, final int index) {
        TextView button = new TextView(context);
        // Positions past the end of the texts array, and null entries, get an empty label.
        button.setText(index < buttons.length && buttons[index] != null ? buttons[index] : "");
        button.setTextColor(BUTTON_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the dismiss rather than adding to it, so the dialog stays
                // open unless the listener closes it.
                if (index < listeners.length && listeners[index] != null) {
                    listeners[index].onClick();
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 2.75 is 13.75,
        // which becomes 14.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
