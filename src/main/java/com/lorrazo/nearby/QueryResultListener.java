/*
 * Receives the reverse-geocoding result for a point and passes it on to the step that mode
 * selects. In "map" mode, ConvertCoordListener opens the query screen with the short address once
 * the conversion finishes. In "search" mode, the current search text, the point as strings and the
 * short address go to startPoiSearch. Cancel and failure only show a toast.
 */
package com.lorrazo.nearby;

import android.content.Intent;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.objmap.AddressFinder;

/**
 * The mode field selects the action. null opens the query screen without a position.
 * "map" converts the coordinates first. "search" starts a POI search. Any other value does
 * nothing.
 */
final class QueryResultListener implements AddressFinder.GeoCoderListener {
    final NearbyMapActivity activity;
    private final String mode;
    private final double lon;
    private final double lat;

    QueryResultListener(NearbyMapActivity activity, String mode, double lon, double lat) {
        this.activity = activity;
        this.mode = mode;
        this.lon = lon;
        this.lat = lat;
    }

    @Override
    public final void onAddressResult(String addr, String addrShort, String addrDetail) {
        if (this.mode == null) {
            activity.startActivity(new Intent(activity, NearbyQueryActivity.class));
        } else if (this.mode.equals("map")) {
            CoordConverter converter = new CoordConverter(activity, new ConvertCoordListener(this, addrShort));
            // The point is built from the lon and lat given to the constructor, not from the
            // geocoder result.
            converter.convert(new GeoPoint2(lon, lat));
        } else if (this.mode.equals("search")) {
            // The search text is read at the moment the address arrives, not when the search was
            // requested.
            activity.startPoiSearch(activity.searchText.getText().toString(), Double.toString(lon), Double.toString(lat), addrShort);
        }
    }

    @Override
    public final void onCancelled() {
        UserApp.showToast(activity, "操作已中止");
    }

    @Override
    public final void onFailed(String msg) {
        // The geocoder's failure message is shown as it is.
        UserApp.showToast(activity, msg);
    }
}
