package com.lorrazo.nearby;

import android.content.Intent;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.objmap.AddressMapActivity;

/**
 * The city field selects the action, not a place. null opens the query screen without a position.
 * "map" converts the coordinates first. "search" starts a POI search. Any other value does
 * nothing.
 */
final class QueryResultListener implements AddressMapActivity.GeoCoderListener {
    final NearbyMapActivity activity;
    private final String city;
    private final double lat;
    private final double lng;

    QueryResultListener(NearbyMapActivity activity, String city, double lat, double lng) {
        this.activity = activity;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public final void onAddressResult(String addr, String addrShort, String addrDetail) {
        if (this.city == null) {
            activity.startActivity(new Intent(activity, NearbyQueryActivity.class));
        } else if (this.city.equals("map")) {
            String addrShort2 = addrShort;
            CoordConverter dlg = new CoordConverter(activity, new ConvertCoordListener(this, addrShort2));
            dlg.convert(new GeoPoint2(lat, lng));
        } else if (this.city.equals("search")) {
            // Coordinates are passed as strings produced by Double.toString.
            activity.startPoiSearch(activity.searchText.getText().toString(), Double.toString(lat), Double.toString(lng), addrShort);
        }
    }

    @Override
    public final void onCancelled() {
        UserApp.showToast(activity, "操作已中止");
    }

    @Override
    public final void onFailed(String msg) {
        UserApp.showToast(activity, msg);
    }
}
