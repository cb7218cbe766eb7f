/*
 * Close-button handler for the auth intro dialog: it logs a login-skip analytics event, then
 * dismisses the dialog.
 */
package com.ss.android.application.app.splash;

import android.view.View;

class AuthIntroCloseListener implements View.OnClickListener {
    final AuthIntroDialog dialog;

    AuthIntroCloseListener(AuthIntroDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.reportSkip();
        // Dismissing fires the dismiss listener that AuthSplashActivity attaches after show, which
        // launches the main screen.
        dialog.dismiss();
    }
}
