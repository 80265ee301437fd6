/*
 * Dismisses the location popup when the map is touched more than 700 ms after the last locate, so
 * a touch right after locating keeps it. Returning false lets the map still handle the touch.
 */
package com.lorrazo.autotraffic.main;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {

	MapTouchListener(MainIndexActivity mainindexactivity) {
		activity = mainindexactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (activity.locationMarker != null && activity.locationPopup != null
				&& System.currentTimeMillis()
						- activity.lastLocateTime > 700L) {
			MainIndexActivity.clearLocateState(activity);
			activity.mapHelper.mapView.removeOverlayView(activity.locationPopup.getRoot());
		}
		return false;
	}

	final MainIndexActivity activity;
}
