/*
 * When its popup is tapped, asks the overlay to show the details of the taxi bound at
 * construction.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.maps.nmap.PoiData;

/** A tap on a taxi's popup: the overlay shows the taxi's details. */
final class TaxiPopupClickListener implements View.OnClickListener {
    private final PoiOverlay overlay;
    private final PoiData item;

    TaxiPopupClickListener(PoiOverlay overlay, PoiData item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        overlay.showTaxiInfo(item);
    }
}
