/*
 * Relays LocationTracker events: each fix updates the overlay, then goes on to the overlay's map
 * listener, while onReady passes straight through.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.LocationTracker;

/** Shows each fix on the overlay, then hands it to the overlay's map listener. */
final class OverlayLocationListener implements LocationTracker.LocationTrackerListener {
    private final GpsLocationOverlay overlay;

    OverlayLocationListener(GpsLocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onFirstLocation(GeoPoint2 point) {
        // The overlay takes the point before its map listener reacts to it.
        overlay.onLocationReceived(point);
        overlay.mapListener.onFirstLocation(point);
    }

    @Override
    public void onReady() {
        overlay.mapListener.onReady();
    }

    @Override
    public void onLocationUpdate(GeoPoint2 point) {
        overlay.onLocationReceived(point);
        overlay.mapListener.onLocationUpdate(point);
    }
}
