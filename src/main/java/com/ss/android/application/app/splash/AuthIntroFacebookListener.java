/*
 * Facebook-button handler: it logs a login click labelled Facebook, then requests the lowercase
 * "facebook" platform that loginWithPlatform matches.
 */
package com.ss.android.application.app.splash;

import android.view.View;

class AuthIntroFacebookListener implements View.OnClickListener {
    final AuthIntroDialog dialog;

    AuthIntroFacebookListener(AuthIntroDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.reportLogin("Facebook");
        dialog.notifyPlatform("facebook");
    }
}
