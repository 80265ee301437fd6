/*
 * Zoom-in button that raises the map zoom one level through the activity's markerHelper map view,
 * and does nothing once the zoom has reached getMaxZoom.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   ZoomInClickListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View view) {
      // Example: zoom 15 with a maximum of 18 becomes 16, and at 18 the click is ignored.
      if (this.activity.markerHelper.mapView.getZoom() < this.activity.markerHelper.mapView.getMaxZoom()) {
         this.activity.markerHelper.mapView.setZoom(this.activity.markerHelper.mapView.getZoom() + 1);
      }

   }
}
