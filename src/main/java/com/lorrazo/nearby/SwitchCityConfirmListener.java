/*
 * Stores 1 for locationConfirm, so later located results outside the current city use the located
 * point without asking. The city list loader is created once and kept on the search object for
 * reuse.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.helpers.CityListLoader;

/**
 * Handles "是" on the switch-city prompt. It remembers the answer, switches the app city, then
 * searches at the located point (NearbyPoiSearch.switchCity).
 */
final class SwitchCityConfirmListener implements DialogInterface.OnClickListener {
	final LocationResultHandler host;
	private final String addr;
	private final double lon;
	private final double lat;
	private final String cityName;
	SwitchCityConfirmListener(LocationResultHandler host,String addr, double lon, double lat,
			String cityName) {
		this.host=host;
		this.addr = addr;
		this.lon = lon;
		this.lat = lat;
		this.cityName = cityName;
	}
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.getInstance().putCityInfo("locationConfirm", 1);
		// The address and point are set before switchCity, so the search it starts uses the
		// located point.
		host.host.address = addr;
		host.host.activity.queryResultView.setText("位置: " + host.host.address);
		host.host.queryLon = Double.toString(lon);
		host.host.queryLat = Double.toString(lat);
		NearbyPoiSearch host=this.host.host;
		if (host.cityLoader==null){
			host.cityLoader = new CityListLoader();
			host.cityLoader.load(host.activity);
		}
		// A cached city list switches at once; otherwise CityDataCallback switches after loadData
		// finishes and does nothing on error or cancel.
		if (host.cityLoader.tryLoadFromCache())
			host.switchCity(cityName);
		else {
			host.cityLoader.setCtDataEvt(new CityDataCallback(host,cityName,lon,lat));				
			host.cityLoader.loadData();
		}
	}
}
