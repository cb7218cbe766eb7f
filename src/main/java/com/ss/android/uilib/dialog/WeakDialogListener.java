/*
 * Forwards onCancel, onDismiss and onShow to a DialogCallback held through a WeakReference. Once
 * that callback has been garbage collected, each call does nothing. The caller must keep a strong
 * reference elsewhere, or events may stop arriving.
 */
package com.ss.android.uilib.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

// Holds the callback weakly so the dialog does not keep it alive.
public class WeakDialogListener
  implements DialogCallback
{
  private final WeakReference<DialogCallback> listener;

  public WeakDialogListener(DialogCallback callback)
  {
    this.listener = new WeakReference<>(callback);
  }

  public void onCancel(DialogInterface dialog)
  {
    // The reference is read once into a local, so the null check and the call use the same object
    // even if it is cleared in between.
    DialogCallback callback = this.listener.get();
    if (callback != null)
      callback.onCancel(dialog);
  }

  public void onDismiss(DialogInterface dialog)
  {
    DialogCallback callback = this.listener.get();
    if (callback != null)
      callback.onDismiss(dialog);
  }

  public void onShow(DialogInterface dialog)
  {
    DialogCallback callback = this.listener.get();
    if (callback != null)
      callback.onShow(dialog);
  }
}
