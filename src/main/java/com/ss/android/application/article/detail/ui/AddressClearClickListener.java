/*
 * Empties the address dialog's text field when its clear button is tapped, leaving the dialog open
 * and discarding the typed address.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;
import android.widget.EditText;

class AddressClearClickListener implements View.OnClickListener {
    final EditText urlEditText;
    final DetailFragment fragment;

    AddressClearClickListener(DetailFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.urlEditText = editText;
    }

    @Override
    public void onClick(View v) {
        this.urlEditText.setText("");
    }
}
