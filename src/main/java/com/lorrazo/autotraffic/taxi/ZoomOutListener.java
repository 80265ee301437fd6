/*
 * Steps the map zoom down one level per click and does nothing at level 0, so the zoom never drops
 * below 0.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

/**
 * 地图缩小
 */
final class ZoomOutListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  ZoomOutListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    if (this.activity.markerHelper.mapView.getZoom() > 0)
      this.activity.markerHelper.mapView.setZoom(this.activity.markerHelper.mapView.getZoom() - 1);
  }
}
