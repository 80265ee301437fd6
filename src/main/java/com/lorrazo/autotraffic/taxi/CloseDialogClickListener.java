/*
 * Button listener that closes the activity's prompt dialog, not the dialog passed to onClick.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {
  final TaxiMapManager owner;

  CloseDialogClickListener(TaxiMapManager manager)
  {
    this.owner = manager;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // The null check skips the call when no prompt exists, and isShowing skips one that is already
    // closed.
    if ((this.owner.activity.promptDialog != null) && (this.owner.activity.promptDialog.isShowing()))
      this.owner.activity.promptDialog.dismiss();
  }
}
