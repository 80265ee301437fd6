package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.nmap.PoiSearcher;

import java.util.List;

/**
 * Taxi-search callback. It closes the progress dialog, then passes results to onEndQueryResult.
 */
final class NearbyTaxiSearchCallback implements PoiSearcher.PoiSearchCallback {
   final TaxiCallQuery controller;

   NearbyTaxiSearchCallback(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final void onResults(List<PoiData> list) {
      if (controller.queryDialog != null && controller.queryDialog.isShowing()) {
         UserApp.dismissDialog(controller.queryDialog);
      }

      controller.onEndQueryResult(list);
   }

   @Override
   public final void onError(String error) {
      // On error the dialog is closed and the controller shows the error.
      if (controller.queryDialog != null && controller.queryDialog.isShowing()) {
         UserApp.dismissDialog(controller.queryDialog);
      }

      controller.onEndQueryResult(new CtRuntimeException(error));
   }
}
