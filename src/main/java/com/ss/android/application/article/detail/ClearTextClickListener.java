/*
 * Bound to one EditText at construction, this click listener empties that field's text whenever
 * its view is clicked, whatever the field held before.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {

    final DetailActivity activity;
    final EditText textInput;

    ClearTextClickListener(DetailActivity activity, EditText textInput){
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(View view) {
        textInput.setText("");
    }
}
