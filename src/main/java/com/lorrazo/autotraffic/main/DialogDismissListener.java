/*
 * Clears the activity's progressDialog reference once the dialog is dismissed, so later null
 * checks see it as gone.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
  final ZsTaxiCallListActivity activity;
  
  DialogDismissListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onDismiss(DialogInterface dialog)
  {
    activity.progressDialog = null;
  }
}
