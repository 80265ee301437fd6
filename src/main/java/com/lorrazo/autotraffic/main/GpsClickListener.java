/*
 * Handles the locate button: it marks GPS as requested on the locator, then either offers the
 * GPS-settings dialog or locates at once.
 */
package com.lorrazo.autotraffic.main;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class GpsClickListener implements View.OnClickListener {

	GpsClickListener(MainIndexActivity mainindexactivity) {
		activity = mainindexactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.locator.gpsRequested = true;
		// The settings dialog appears only when the GPS provider is off and the INTENT_GPS_SETTING
		// city value is "1"; with GPS already on, or any other setting value, locateMe runs
		// directly.
		if (!((LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& "1".equals(UserApp.getInstance().getCityInfo(
						"INTENT_GPS_SETTING")))
			UserApp.showDialog(activity.createGpsSettingDialog(
					new GpsSettingCallback(this)));
		else
			MainIndexActivity.locateMe(activity);
	}

	final MainIndexActivity activity;

}
