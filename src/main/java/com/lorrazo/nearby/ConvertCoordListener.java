/*
 * Receives the result of the coordinate conversion that QueryResultListener starts in "map" mode.
 * A converted point opens NearbyQueryActivity with its x, y and the geocoder's short address. A
 * null result shows an error toast and opens nothing.
 */
package com.lorrazo.nearby;

import android.content.Intent;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

final class ConvertCoordListener implements CoordConverter.OnGeoResultListener {
    final QueryResultListener queryListener;
    private final String addrShort;

    ConvertCoordListener(QueryResultListener queryListener, String addrShort) {
        this.queryListener = queryListener;
        this.addrShort = addrShort;
    }

    @Override
    public final void onGeoResult(GeoPoint2 geoPoint) {
        if (geoPoint != null) {
            Intent intent = new Intent(queryListener.activity, NearbyQueryActivity.class);
            intent.putExtra("x", geoPoint.getX());
            intent.putExtra("y", geoPoint.getY());
            // addrShort was captured when QueryResultListener got the address, before the
            // conversion ran.
            intent.putExtra("addrShort", addrShort);
            queryListener.activity.startActivity(intent);
            return;
        } else {
            UserApp.showToastByApp("出现错误: 转换坐标失败");
        }
    }
}
