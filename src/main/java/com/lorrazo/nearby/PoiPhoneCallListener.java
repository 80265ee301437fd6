/*
 * Starts a phone call to the POI's number through the app's own URL routing.
 */
package com.lorrazo.nearby;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.PoiInfo;

final class PoiPhoneCallListener implements View.OnClickListener {
    final PoiListActivity.PoiResultAdapter holder;
    private final PoiInfo poi;

    PoiPhoneCallListener(PoiListActivity.PoiResultAdapter pHolder, PoiInfo poi) {
        holder = pHolder;
        this.poi = poi;
    }
    @Override
    public final void onClick(View v) {
        // The phone value is appended as-is to the tel URL.
        UserApp.gotoUrlWithView(v.getContext(), v, "app://tel/?tel=" + poi.getPhone());
    }
}
