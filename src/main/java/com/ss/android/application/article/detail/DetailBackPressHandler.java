/*
 * Back-press handler for the detail screen: unless the activity's useDefaultBack flag is set, it
 * closes the detail itself and consumes the press.
 */
package com.ss.android.application.article.detail;

import com.ss.android.uilib.base.BackPressHandler;

class DetailBackPressHandler implements BackPressHandler {

    final DetailActivity activity;

    DetailBackPressHandler(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleBackPress() {
        boolean result;
        // Returning false lets the default back behaviour run; returning true marks the press as
        // handled.
        if(activity.useDefaultBack){
            result = false;
        }else {
            activity.closeDetail();
            result = true;
        }
        return result;
    }

    @Override
    public boolean handleUpPress() {
        return false;
    }
}
