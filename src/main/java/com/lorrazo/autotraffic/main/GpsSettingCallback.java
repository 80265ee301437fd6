/*
 * Finishes the GPS-settings dialog opened by GpsClickListener: cancelling always locates, while
 * confirming locates only if INTENT_GPS_SETTING is still "1", the same check that opened the
 * dialog.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.autotraffic.taxi.TaxiCallMapActivity;
import com.lorrazo.ba.net.UserApp;

final class GpsSettingCallback
	implements TaxiCallMapActivity.OnGpsSettingListener {

	@Override
	public final void onConfirm() {
		if ("1".equals(UserApp.getInstance().getCityInfo(
				"INTENT_GPS_SETTING")))
			MainIndexActivity.locateMe(owner.activity);
	}

	@Override
	public final void onCancel() {
		MainIndexActivity.locateMe(owner.activity);
	}

	GpsSettingCallback(GpsClickListener gpsclicklistener) {
		owner = gpsclicklistener;
	}

	final GpsClickListener owner;
}
