/*
 * Centres the map on the place and zooms to one step below the view's maximum.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.maps.nmap.PoiData;

/** The right button of a place's popup: shows the place close up. */
final class PoiRightButtonListener implements View.OnClickListener {
    private final PoiOverlay overlay;
    private final PoiData item;

    PoiRightButtonListener(PoiOverlay overlay, PoiData item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        overlay.mapView.setCenter(item.getPoint());
        // One step short of the maximum: a maximum of 19 gives a zoom of 18.
        overlay.mapView.setZoom(overlay.mapView.getMaxZoom() - 1);
    }
}
