/*
 * Dismiss listener for TaxiOverlay's info dialog; it calls TaxiMapManager.endUpdate to pair with
 * the beginUpdate made just before the dialog is shown.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

final class TaxiOverlayDismissListener implements DialogInterface.OnDismissListener {
   final TaxiOverlay parent;

   TaxiOverlayDismissListener(TaxiOverlay taxioverlay) {
      this.parent = taxioverlay;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      TaxiMapManager.endUpdate();
   }
}
