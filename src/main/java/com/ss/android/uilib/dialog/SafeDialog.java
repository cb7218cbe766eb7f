package com.ss.android.uilib.dialog;

import android.app.Activity;
import android.app.Dialog;

public class SafeDialog extends Dialog
{
  /**
   * Must not be null, because isActive dereferences it on every show and dismiss.
   */
  public Activity activity;

  public SafeDialog(Activity activity, int theme)
  {
    super(activity, theme);
    this.activity = activity;
  }

  public void dismiss()
  {
    if (isActive())
    {
      super.dismiss();
    }
  }

  // The dialog is only shown or dismissed while its activity is not finishing.
  public boolean isActive()
  {
    return !this.activity.isFinishing();
  }

  public void show()
  {
    if (isActive())
    {
      super.show();
    }
  }
}
