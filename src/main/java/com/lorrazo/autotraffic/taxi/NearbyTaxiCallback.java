/*
 * Search callback that routes both outcomes to the controller's overloaded onPlaceQueryResult: on
 * success it passes the result list, and on failure it passes the message wrapped in a
 * CtRuntimeException. Before either, it closes queryDialog if it is still up.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.nmap.PoiSearcher;

import java.util.List;

final class NearbyTaxiCallback implements PoiSearcher.PoiSearchCallback {
   final TaxiCallQuery controller;

   NearbyTaxiCallback(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final void onResults(List<PoiData> list) {
      // The isShowing check skips a dialog that is already closed, for example by Back through
      // BackKeyCancelListener.
      if (this.controller.queryDialog != null && this.controller.queryDialog.isShowing()) {
         UserApp.dismissDialog(this.controller.queryDialog);
      }

      // The list is passed on as received, without a null or empty check here.
      this.controller.onPlaceQueryResult(list);
   }

   /**
    * On error the dialog is closed and the controller shows the error.
    */
   @Override
   public final void onError(String error) {
      if (this.controller.queryDialog != null && this.controller.queryDialog.isShowing()) {
         UserApp.dismissDialog(this.controller.queryDialog);
      }

      this.controller.onPlaceQueryResult(new CtRuntimeException(error));
   }
}
