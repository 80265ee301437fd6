/*
 * Dialog button handler that only closes its dialog through UserApp.dismissDialog, leaving call
 * and query state in the activity unchanged.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class DialogDismissListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;

  DialogDismissListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    UserApp.dismissDialog(dialog);
  }
}
