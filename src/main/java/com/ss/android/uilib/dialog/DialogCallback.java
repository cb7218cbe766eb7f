package com.ss.android.uilib.dialog;

import android.content.DialogInterface;

/**
 * A dialog's cancel, dismiss and show events in one listener.
 */
public interface DialogCallback extends DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
}
