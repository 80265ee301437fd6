/*
 * Relays location tracker events to a MapMarkerHelper, storing each reported point as a new
 * GeoPoint2 in lastGeoPoint before passing it to the helper's optional locationListener.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.LocationTracker;

final class MapLocationTrackerListener implements LocationTracker.LocationTrackerListener {
    private MapMarkerHelper helper;
    MapLocationTrackerListener(MapMarkerHelper helper) {
        this.helper = helper;
    }
    @Override
    public final void onFirstLocation(GeoPoint2 pt) {
        helper.lastGeoPoint = new GeoPoint2(pt.getX(), pt.getY());
        // Only the first fix moves the map, and the zoom only grows: at zoom 12 with followZoom 15
        // it becomes 15, while zoom 17 stays.
        if (helper.followLocation){
          helper.mapView.animateTo(helper.lastGeoPoint);
          if (helper.mapView.getZoom()<helper.followZoom)
            helper.mapView.setZoom(helper.followZoom);
        }
        if (helper.locationListener!=null)helper.locationListener.onFirstLocation(pt);
    }

    @Override
    public final void onReady() {
        if (helper.locationListener!=null)helper.locationListener.onReady();
    }

    @Override
    public final void onLocationUpdate(GeoPoint2 pt) {
        helper.lastGeoPoint = new GeoPoint2(pt.getX(), pt.getY());
        if (helper.locationListener!=null)helper.locationListener.onLocationUpdate(pt);
    }
}
