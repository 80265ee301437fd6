package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.LocationTracker;

/**
 * Forwards location tracker events to the helper's own listener after keeping the latest point.
 */
final class MapLocationTrackerListener implements LocationTracker.LocationTrackerListener {
    private MapMarkerHelper mapPage;
    MapLocationTrackerListener(MapMarkerHelper ap) {
        this.mapPage = ap;
    }
    @Override
    public final void onFirstLocation(GeoPoint2 pt) {
        // Only the first fix moves the map, and only when following is on.
        mapPage.lastGeoPoint = new GeoPoint2(pt.getX(), pt.getY());
        if (mapPage.followLocation){
          mapPage.mapView.animateTo(mapPage.lastGeoPoint);
          // Zooms in up to followZoom but never zooms out.
          if (mapPage.mapView.getZoom()<mapPage.followZoom)
            mapPage.mapView.setZoom(mapPage.followZoom);
        }
        if (mapPage.locationListener!=null)mapPage.locationListener.onFirstLocation(pt);
    }

    @Override
    public final void onReady() {
        if (mapPage.locationListener!=null)mapPage.locationListener.onReady();
    }

    @Override
    public final void onLocationUpdate(GeoPoint2 pt) {
        // Later fixes only record the point; the map is not moved.
        mapPage.lastGeoPoint = new GeoPoint2(pt.getX(), pt.getY());
        if (mapPage.locationListener!=null)mapPage.locationListener.onLocationUpdate(pt);
    }
}
