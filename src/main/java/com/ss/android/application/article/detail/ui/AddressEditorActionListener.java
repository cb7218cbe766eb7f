/*
 * Handles the keyboard action of the address field by opening the typed address through the
 * fragment's openBrowser and closing the dialog.
 */
package com.ss.android.application.article.detail.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

class AddressEditorActionListener implements TextView.OnEditorActionListener {
    final Dialog dialog;
    final EditText editText;
    final DetailFragment fragment;

    AddressEditorActionListener(DetailFragment fragment, EditText editText, Dialog dialog) {
        this.fragment = fragment;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action ids 6 and 0 are the platform's IME_ACTION_DONE and IME_ACTION_UNSPECIFIED; other
        // actions change nothing.
        if (this.fragment.isActivityActive() && (6 == actionId || actionId == 0)) {
            Logger.debug("DetailActivity", "action id is " + actionId);
            String url = this.editText.getText().toString();
            if (!TextUtils.isEmpty(url)) {
                if (AppUtils.hasScheme(url)) {
                    this.fragment.openBrowser(url, true);
                } else {
                    url = "http://" + url;
                    this.fragment.openBrowser(url, true);
                }
            }
            // The dialog also closes when the field was empty, so an empty submit only dismisses
            // it.
            this.dialog.dismiss();
        }
        // True is returned for every action, including ignored ones.
        return true;
    }
}
