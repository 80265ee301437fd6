/*
 * Receives a reverse-geocoding answer for the search screen. Success shows the address in the
 * result line and ignores the city and detail, while cancel or failure shows a toast instead.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.AddressFinder.GeoCoderListener;

final class GeoCoderCallback implements GeoCoderListener {
	final NearbyPoiSearch host;
	GeoCoderCallback(NearbyPoiSearch host){this.host=host;}
	public final void onAddressResult(String city, String address, String detail) {
		host.activity.queryResultView.setText("位置: " + address);

	}
	public final void onCancelled() {
		UserApp.showToast(host.activity, "操作已中止");
	}

	public final void onFailed(String error) {
		UserApp.showToast(host.activity, error);
	}
}
