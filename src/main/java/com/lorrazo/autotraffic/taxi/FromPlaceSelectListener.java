/*
 * Item handler for the start-candidate list: the tapped row becomes selectedStart and fills the
 * start field, and then queryPlace runs again with the same city and keys and false as the last
 * flag.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class FromPlaceSelectListener implements DialogInterface.OnClickListener {
   final TaxiCallQuery controller;

   FromPlaceSelectListener(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      UserApp.dismissDialog(dialog);
      // The row index must match the order of startCandidates, or the wrong place is chosen or get
      // throws.
      this.controller.selectedStart = this.controller.startCandidates.get(which);
      this.controller.activity.startEdit.setText(this.controller.selectedStart.getName());
      this.controller.queryPlace(this.controller.city, this.controller.startKey, this.controller.endKey, false);
   }
}
