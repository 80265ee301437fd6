/*
 * Turns a long press on the map into a map tap. The last touch point is converted from pixels to a
 * map point. Nothing happens when canSearchPois is "0".
 */
package com.lorrazo.nearby;

import android.graphics.Point;
import android.view.View;

import com.lorrazo.maps.nmap.GeoPoint2;

final class MapLongClickListener implements View.OnLongClickListener {
    final NearbyMapActivity activity;

    MapLongClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!"0".equals(activity.canSearchPois)) {
            Point p = activity.mapController.mapView.getLastTouchPoint();
            GeoPoint2 mapPoint = activity.mapController.mapView.fromPixels(p.x, p.y);
            activity.onMapTapped(mapPoint);
        }
        // Returns true in both cases, so the long press counts as handled.
        return true;
    }
}
