/*
 * Editor action listener for a URL input dialog: on a done or unspecified action, it opens the
 * typed URL, adding an http scheme when needed, and then closes the dialog.
 */
package com.ss.android.application.article.detail;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

class UrlEditorActionListener implements TextView.OnEditorActionListener {

    final DetailActivity activity;
    final EditText urlInput;
    final Dialog dialog;

    UrlEditorActionListener(DetailActivity activity, final EditText urlInput, Dialog dialog){
        this.activity = activity;
        this.urlInput = urlInput;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Action ids 6 and 0 are EditorInfo's IME_ACTION_DONE and IME_ACTION_UNSPECIFIED; empty
        // input opens nothing but still dismisses the dialog.
        if(activity.isViewValid() && (6 == actionId || 0 == actionId)){
            Logger.d("DetailActivity", "action id is " + actionId);
            String url = urlInput.getText().toString();
            if(TextUtils.isEmpty(url)){

            }else{
                if(AppUtils.isHttpUrl(url)){

                    activity.openUrl(url, true);

                }else{

                    url = "http://" + url;
                    activity.openUrl(url, true);

                }
            }

            dialog.dismiss();

        }
        // Every action is reported as consumed, including ignored ones.
        return true;
    }
}
