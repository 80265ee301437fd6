/*
 * Opens the nearby query screen by class name, handing it the place's point and name.
 */
package com.lorrazo.maps.objmap;

import android.content.Intent;
import android.view.View;

import com.lorrazo.maps.nmap.PoiData;

/** The left button of a place without a phone: opens the nearby search around the place. */
final class NearbySearchListener implements View.OnClickListener {
    private final PoiOverlay overlay;
    private final PoiData item;

    NearbySearchListener(PoiOverlay overlay, PoiData item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The target is named as a string, so it is resolved only when started, from the overlay's
        // context; extras x, y and addrShort carry the point and the name.
        Intent intent = new Intent().setClassName(overlay.context, "com.lorrazo.nearby.NearbyQueryActivity");
        intent.putExtra("x", item.getPoint().getX());
        intent.putExtra("y", item.getPoint().getY());
        intent.putExtra("addrShort", item.getName());
        overlay.context.startActivity(intent);
    }
}
