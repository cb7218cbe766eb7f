/*
 * Twitter-button handler: it logs a login click labelled Twitter, then requests the lowercase
 * "twitter" platform that loginWithPlatform matches.
 */
package com.ss.android.application.app.splash;

import android.view.View;

class AuthIntroTwitterListener implements View.OnClickListener {
    final AuthIntroDialog dialog;

    AuthIntroTwitterListener(AuthIntroDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.reportLogin("Twitter");
        dialog.notifyPlatform("twitter");
    }
}
