/*
 * Handler for the No button of the call-driver prompt that TaxiInfoClickListener builds; it only
 * dismisses the dialog, so no call is placed.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class CallTaxiCancelListener implements DialogInterface.OnClickListener {
   final TaxiInfoClickListener parent;

   CallTaxiCancelListener(TaxiInfoClickListener taxiinfoclicklistener) {
      this.parent = taxiinfoclicklistener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      UserApp.dismissDialog(dialog);
   }
}
