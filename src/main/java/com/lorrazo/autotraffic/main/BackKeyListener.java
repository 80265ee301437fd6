package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
  final ZsTaxiCallListActivity activity;
  
  BackKeyListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Consumes only the back key, so back cannot dismiss the dialog.
   */
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return keyCode == KeyEvent.KEYCODE_BACK;
  }
}
