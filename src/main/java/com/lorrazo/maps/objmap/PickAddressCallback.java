/*
 * Splits the geocoded address into city and address and reports them with the picked point, or
 * else reports the geocoder's error.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.ReverseGeocoder;

/** The address of the point picked on the map (LocationHelper.pickLocation), for its listener. */
final class PickAddressCallback implements ReverseGeocoder.ReverseGeocodeCallback {
    private final LocationHelper.LocationListener listener;
    private final GeoPoint2 point;

    PickAddressCallback(LocationHelper.LocationListener listener, GeoPoint2 point) {
        this.listener = listener;
        this.point = point;
    }

    @Override
    public void onAddress(String address) {
        // city, address and detail on three lines
        String[] lines = address.split("\n");
        // "A\nB\nC" gives city A and address B, and a one-line text is used as both; the
        // coordinates come from the picked point, not from the geocoder.
        listener.onLocated(point.getX(), point.getY(), lines.length > 1 ? lines[1] : address, lines[0]);
    }

    @Override
    public void onError(String error) {
        listener.onLocateFailed(error);
    }
}
