/*
 * Posted by MainLocator.refresh to run after its delay, reading the locator's points only when it
 * runs.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.ReverseGeocoder;

/** Shows the address of the chosen position, else of my fix (MainLocator.refresh). */
final class PositionRefreshRunnable implements Runnable {
	final MainLocator locator;

	PositionRefreshRunnable(MainLocator locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		GeoPoint2 p = locator.selectedPoint != null ? locator.selectedPoint : locator.myLocation;
		// Skipped when neither point is known or the screen is finishing; the null popup makes the
		// callback update only the position text.
		if (p != null && !locator.activity.isFinishing())
			new ReverseGeocoder(locator.activity, new PositionAddressCallback(locator.activity, null)).reverseGeocode(p);
	}
}
