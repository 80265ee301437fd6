/*
 * Handler for the Yes button of the list's call-driver prompt: it dismisses the dialog, then
 * reaches the activity through the adapter held by TaxiInfoClickListener and asks it to call the
 * chosen taxi.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;

final class CallTaxiConfirmListener implements DialogInterface.OnClickListener {
   final TaxiInfoClickListener parent;
   /**
    * The taxi object captured when the prompt was built, not looked up again by index at click
    * time.
    */
   private final PoiData taxi;

   CallTaxiConfirmListener(TaxiInfoClickListener taxiinfoclicklistener, PoiData taxi) {
      this.parent = taxiinfoclicklistener;
      this.taxi = taxi;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      UserApp.dismissDialog(dialog);
      this.parent.host.activity.callTaxi(this.taxi);
   }
}
