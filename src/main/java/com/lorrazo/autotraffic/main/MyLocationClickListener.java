/*
 * Recentres the map on the last known position: manual positioning is cleared and the locator's
 * location is copied from mapHelper.lastGeoPoint.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.maps.objmap.PoiInfo;

final class MyLocationClickListener implements View.OnClickListener {

	MyLocationClickListener(MainIndexActivity mainindexactivity) {
		activity = mainindexactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.manualPosition = false;
		activity.locator.myLocation = activity.mapHelper.lastGeoPoint;
		// With no known position, only the zoom changes: anything below 13 is raised to 13.
		if (activity.locator.myLocation != null) {
			activity.mapHelper.mapView.animateTo(activity.locator.myLocation);
			// Zooms in to 18 only when below 15, so a closer zoom is kept; for example zoom 12
			// becomes 18 while zoom 16 stays.
			if (activity.mapHelper.mapView.getZoom() < 15)
				activity.mapHelper.mapView.setZoom(18);
			PoiInfo poiinfo = new PoiInfo();
			poiinfo.setName("\u6211\u7684\u4F4D\u7F6E");
			poiinfo.setLat((new StringBuilder()).append(activity.locator.myLocation.getX())
					.toString());
			poiinfo.setLng((new StringBuilder()).append(activity.locator.myLocation.getY())
					.toString());
		} else if (activity.mapHelper.mapView.getZoom() < 13)
			activity.mapHelper.mapView.setZoom(13);
	}

	final MainIndexActivity activity;

}
