/*
 * Handler for the No button of TaxiOverlay's call prompt; it only dismisses the dialog and places
 * no call.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class CallTaxiNegativeListener implements DialogInterface.OnClickListener {
   final TaxiOverlay parent;

   CallTaxiNegativeListener(TaxiOverlay taxioverlay) {
      this.parent = taxioverlay;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      UserApp.dismissDialog(dialog);
   }
}
