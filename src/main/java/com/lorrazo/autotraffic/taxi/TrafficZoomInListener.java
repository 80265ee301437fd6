package com.lorrazo.autotraffic.taxi;

import android.view.View;

/**
 * Moves the map to my last location when it is set, and zooms in to 18 if the view is below 15.
 * Without it, the map is only raised to level 13 at least.
 */
final class TrafficZoomInListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  TrafficZoomInListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.recenterPending = false;
    this.activity.mapManager.referencePoint = this.activity.markerHelper.lastGeoPoint;
    if (this.activity.mapManager.referencePoint != null) {
      this.activity.markerHelper.mapView.animateTo(this.activity.mapManager.referencePoint);
      if (this.activity.markerHelper.mapView.getZoom() < 15) {
        this.activity.markerHelper.mapView.setZoom(18);
      }
    } else {
      if (this.activity.markerHelper.mapView.getZoom() < 13) {
        this.activity.markerHelper.mapView.setZoom(13);
      }
    }
  }
}
