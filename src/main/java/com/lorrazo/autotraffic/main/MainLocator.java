/*
 * Listens to the map's location tracker for MainIndexActivity and decides when a fix becomes the
 * shown position. The first fix does unless a manual or chosen position stands; any fix does while
 * gpsRequested is set, and each such use clears the flag. selectedPoint and myLocation also feed
 * PositionRefreshRunnable.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.LocationTracker;

/**
 * The main screen's locating: my fix from the map's location layer, the position chosen by a
 * place search or a long press, and the centre that searches go round.
 */
final class MainLocator implements LocationTracker.LocationTrackerListener {
	final MainIndexActivity activity;
	/** The GPS button asked for a locate: the next fix is shown as my position. */
	boolean gpsRequested;
	/** The last fix. */
	GeoPoint2 myLocation;
	/** The position chosen by a place search or a long press; null: my fix. */
	GeoPoint2 selectedPoint;
	/**
	 * Set to the long-pressed or searched point by updateMyLocation; null until then.
	 */
	GeoPoint2 searchCenter;

	MainLocator(MainIndexActivity activity) {
		this.activity = activity;
	}

	/** Follows my position from now on; the map goes to the first fix. */
	void startLocating() {
		activity.mapHelper.autoLocate = true;
		activity.mapHelper.locate(true);
	}

	/** After the delay, shows the address of the chosen position (else of my fix). */
	void refresh(int delay) {
		activity.mapHelper.mapView.postDelayed(new PositionRefreshRunnable(this), delay);
	}

	@Override
	public void onFirstLocation(GeoPoint2 point) {
		myLocation = point;
		// && binds before ||, so the fix is shown when neither a manual nor a selected position
		// stands, or when gpsRequested is set. For example, after a long press the first fix is
		// skipped unless the GPS button asked for it.
		if (!activity.manualPosition && selectedPoint == null || gpsRequested) {
			gpsRequested = false;
			activity.showPosition(point, "我在这里");
		}
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onLocationUpdate(GeoPoint2 point) {
		myLocation = point;
		if (gpsRequested) {
			gpsRequested = false;
			activity.showPosition(point, "我在这里");
		}
	}
}
