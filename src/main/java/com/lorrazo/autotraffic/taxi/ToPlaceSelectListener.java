/*
 * Item handler for the end-candidate list that finishes a route query. It writes the tapped
 * place's name to the end field and to the activity's endName. It then stores both field texts and
 * the start and end points in city info under fixed keys, and asks the controller for a route
 * between the two points.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.PoiData;

final class ToPlaceSelectListener implements DialogInterface.OnClickListener {
   final TaxiCallQuery controller;

   ToPlaceSelectListener(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      UserApp.dismissDialog(dialog);
      // The row index must match the order of endCandidates.
      PoiData endSelected = this.controller.endCandidates.get(which);
      String endSelectedName = endSelected.getName();
      this.controller.activity.endEdit.setText(endSelectedName);
      this.controller.activity.endName = endSelectedName;
      // selectedStart must be non-null here, as FromPlaceSelectListener sets it, or getPoint
      // throws a NullPointerException.
      GeoPoint2 gSelStart = this.controller.selectedStart.getPoint();
      GeoPoint2 gSelEnd = endSelected.getPoint();
      // The end text is read back after it was set, so endName and the stored endQuery match the
      // chosen name.
      String startName = this.controller.activity.startEdit.getText().toString();
      String endName = this.controller.activity.endEdit.getText().toString();
      if (startName != null && endName != null) {
         UserApp.getInstance().putCityInfo("startQuery", startName);
         UserApp.getInstance().putCityInfo("endQuery", endName);
      }

      // The points come from the chosen PoiData objects, not from the fields' coordinate tags.
      UserApp.getInstance().putCityInfo("STARTGEO", gSelStart);
      UserApp.getInstance().putCityInfo("ENDGEO", gSelEnd);
      this.controller.queryRoute(gSelStart, gSelEnd);
   }
}
