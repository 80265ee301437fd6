package com.lorrazo.autotraffic.taxi;

import android.view.View;

/**
 * Zooms in one level; does nothing once the map is at its maximum zoom.
 */
final class ZoomInClickListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   ZoomInClickListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View view) {
      if (this.activity.mapPanel.mapView.getZoom() < this.activity.mapPanel.mapView.getMaxZoom()) {
         this.activity.mapPanel.mapView.setZoom(this.activity.mapPanel.mapView.getZoom() + 1);
      }

   }
}
