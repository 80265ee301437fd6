/*
 * Cancel button handler that first calls onCancel on the activity's gpsListener and only then
 * cancels the dialog.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;

  CancelDialogListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.gpsListener.onCancel();
    dialog.cancel();
  }
}
