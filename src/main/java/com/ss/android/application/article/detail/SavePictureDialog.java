/*
 * A dialog with OK and cancel buttons. OK saves the image at imageUrl through AvatarLoadListener,
 * using the Base64 of the URL as the key, and then dismisses. On a large screen the window is a
 * fixed-width box in the centre. Otherwise it spans the full width at the bottom and uses the
 * bottom dialog animation.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.utils.ui.DisplayUtils;
import com.ss.android.utils.kit.string.Base64Util;
import com.ss.android.utils.kit.string.StringUtils;

public class SavePictureDialog extends SafeDialog {
    private Context context;
    private String imageUrl;

    private AvatarLoadListener imageSaver;

    public SavePictureDialog(Activity activity, String imageUrl) {
        super(activity, 0);
        this.context = activity;
        this.imageUrl = imageUrl;
        imageSaver = new AvatarLoadListener(activity);
    }

    /**
     * An empty or null URL is skipped, so nothing is saved.
     */
    final void saveImage() {
        if (!StringUtils.isEmpty(imageUrl)) {
            String key = Base64Util.encode(imageUrl);
            imageSaver.saveImage(context, key, imageUrl);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestFeature to come before setContentView, so this order must stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(R.layout.save_picture_dialog, null));
        setCanceledOnTouchOutside(true);

        View v = findViewById(R.id.save_pictur_btn_ok);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImage();

                // The dialog dismisses only while it is still showing and isActive reports true.
                if (isActive() && isShowing()) {
                    dismiss();
                }
            }
        });

        v = findViewById(R.id.save_pictur_btn_cancel);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isActive() && isShowing()) {
                    dismiss();
                }
            }
        });

        int dlgWidth = context.getResources().getDimensionPixelSize(R.dimen.share_dialog_width);
        int dlgDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.share_dialog_height);
        Window w = this.getWindow();

        Display d = w.getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        DisplayUtils.getDisplaySize(d, sizePoint);
        // The centred layout needs the display to be larger than the dialog's width and default
        // height and AppData.isLargeScreen to accept it. For example, with a 600px dialog width on
        // a 1200x1920 display that it accepts, the window is 600px wide and centred.
        if (sizePoint.x > dlgWidth && sizePoint.y > dlgDefaultHeight &&
                AppData.isLargeScreen(context, sizePoint.x, sizePoint.y)) {
            w.setLayout(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.CENTER);
        } else {
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.BOTTOM);
        }

        LayoutParams lp = w.getAttributes();
        // The gravity just set is read back, so the slide-in animation applies only to the
        // full-width bottom layout.
        if (lp.gravity == Gravity.BOTTOM) {
            w.setWindowAnimations(R.style.bottom_dialog_animation);
        }
    }
}
