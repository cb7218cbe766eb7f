/*
 * Dialog that reports a click back to its AlertManager. notifyResult always dismisses the dialog,
 * but it forwards the alert and button text only while pending is still true.
 */
package com.ss.android.application.app.alert;

import android.content.Context;

import com.ss.android.uilib.widget.dialog.base.BaseDialog;

class AlertDialog2 extends BaseDialog {
    final AlertManager controller;
    private boolean pending = true;

    public AlertDialog2(AlertManager controller, Context context) {
        super(context);
        this.controller = controller;
    }

    void notifyResult(AlertData self, String buttonText) {
        super.dismiss();
        // pending turns false only after the report returns, so later calls just dismiss the
        // dialog and isPending then gives false.
        if (pending) {
            controller.reportAlertClick(self, buttonText);
            pending = false;
        }
    }

    public boolean isPending() {
        return pending;
    }
}
