/*
 * Waits for the city list to finish loading and then calls switchCity with the stored city key.
 * Cancel and error do nothing, so no switch or search follows them.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.ctact.CtDataLoader;

final class CityDataCallback implements CtDataLoader.OnCtDataEvent {
	final NearbyPoiSearch host;
	private final String cityKey;
	private final double lon;
	private final double lat;
	CityDataCallback(NearbyPoiSearch host,String cityKey,double lon,double lat) {
		this.host=host;
		this.cityKey = cityKey;
		this.lon=lon;
		this.lat=lat;
	}
	public final void onDataCanceled() {}
	public final void onDataError(String error) {}
	public final void onDataLoaded(CtDataLoader arg0) {
		host.switchCity(cityKey);
	}
	
	public final void afterFetchData() {}
}
