/*
 * On any touch more than 700 ms after tapTime, closes the selected point's popup, clears
 * selectedPoint and removes the popup view from the map.
 */
package com.lorrazo.nearby;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {
    final NearbyMapActivity activity;

    MapTouchListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.selectedPoint != null && activity.popup != null && System.currentTimeMillis() - activity.tapTime > 700) {
            activity.selectedPoint = null;
            activity.mapController.mapView.removeOverlayView(activity.popup.getRoot());
        }
        // Returning false lets the map view handle the same event as well.
        return false;
    }
}
