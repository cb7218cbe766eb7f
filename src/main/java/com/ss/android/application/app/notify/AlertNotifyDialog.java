/*
 * Shows a push message as a small modal dialog with a title, a body and two buttons. Button
 * presses go to one DialogInterface.OnClickListener: the left button reports negative and the
 * right button reports positive. Callers set the title, content and listener before the dialog is
 * first shown, because onCreate copies them into the views only once.
 */
package com.ss.android.application.app.notify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.article.base.R;

class AlertNotifyDialog extends Dialog {
    private String title;
    private String content;
    DialogInterface.OnClickListener clickListener;

    public AlertNotifyDialog(Context context){
        super(context);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNotifyTitle(String title) {
        this.title = title;
    }

    public void setNotifyContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pressing back cancels the dialog, but a touch outside it does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        setContentView(R.layout.alert_notify_dialog);

        TextView titleView = (TextView) findViewById(R.id.title);
        TextView contentView = (TextView) findViewById(R.id.content);

        titleView.setText(title);
        contentView.setText(content);


        View leftBtn = findViewById(R.id.btn_left);
        View rightBtn = findViewById(R.id.btn_right);

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog does not dismiss itself; closing it is left to the listener, and with
                // no listener set the buttons do nothing.
                if (clickListener != null) {
                    clickListener.onClick(AlertNotifyDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(AlertNotifyDialog.this, DialogInterface.BUTTON_POSITIVE);
                }

            }
        });
    }

}
