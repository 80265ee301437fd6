/*
 * Dialog button listener whose onClick body is empty, so a click runs no code of its own.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  final TaxiMapManager owner;

  CancelClickListener(TaxiMapManager manager)
  {
    this.owner = manager;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
