/*
 * Clears the QR-code activity's progressDialog reference when the save dialog is dismissed.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener
{
  final SaveQrCodeClickListener parent;
  
  ProgressDismissListener(SaveQrCodeClickListener listener)
  {
    this.parent = listener;
  }
  
  public final void onDismiss(DialogInterface dialog)
  {
    parent.activity.progressDialog = null;
  }
}
