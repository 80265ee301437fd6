/*
 * On a long press, converts the map's last touch point from pixels to a geographic point and makes
 * it the activity's location; returning true consumes the press.
 */
package com.lorrazo.autotraffic.main;

import android.graphics.Point;
import android.view.View;

import com.lorrazo.maps.nmap.GeoPoint2;

final class MapLongClickListener implements View.OnLongClickListener {

	MapLongClickListener(MainIndexActivity mainindexactivity) {
		activity = mainindexactivity;
	}

	@Override
	public final boolean onLongClick(View view) {
		Point point = activity.mapHelper.mapView.getLastTouchPoint();
		GeoPoint2 geopoint2 = activity.mapHelper.mapView.fromPixels(point.x, point.y);
		activity.updateMyLocation(geopoint2);
		return true;
	}

	final MainIndexActivity activity;

}
