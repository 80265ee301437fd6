/*
 * Button listener that dismisses whichever dialog the click came from through
 * UserApp.dismissDialog, so one instance can serve any dialog.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class DismissClickListener implements DialogInterface.OnClickListener {
  final TaxiMapManager owner;

  DismissClickListener(TaxiMapManager manager)
  {
    this.owner = manager;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    UserApp.dismissDialog(dialog);
  }
}
