/*
 * Receives the reverse-geocoding result for a point picked on the map and stores that point and
 * its address on the controller as the query centre. Cancel and failure only show a toast.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.AddressFinder;

final class MapPointSelectCallback implements AddressFinder.GeoCoderListener {
    final NearbyQueryController controller;
    private final double lon;
    private final double lat;

    MapPointSelectCallback(NearbyQueryController pController, double x, double y) {
        controller = pController;
        lon = x;
        lat = y;
    }
    //设置地图点坐标
    @Override
    public final void onAddressResult(String cityName, String address, String fullInfo) {
        controller.queryAddress = address;
        // The coordinates come from the constructor, not from the result, and are stored as
        // strings even when the address is null; the title changes only when an address came back.
        controller.queryLon = Double.toString(lon);
        controller.queryLat = Double.toString(lat);
        if (controller.queryAddress != null) {
            controller.activity.titleBar.middleTitle.setText(controller.queryAddress);
        }
    }

    @Override
    public final void onCancelled() {
        UserApp.showToast(controller.activity, "操作已中止");
    }

    @Override
    public final void onFailed(String errType) {
        UserApp.showToast(controller.activity, errType);
    }
}
