/*
 * Dismiss listener for the list's taxi info dialog; it clears the adapter's selected flag that
 * TaxiInfoClickListener sets before showing, however the dialog is closed.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

final class ResetBusyOnDismissListener implements DialogInterface.OnDismissListener {
   final TaxiInfoClickListener parent;

   ResetBusyOnDismissListener(TaxiInfoClickListener taxiinfoclicklistener) {
      this.parent = taxiinfoclicklistener;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.parent.host.selected = false;
   }
}
