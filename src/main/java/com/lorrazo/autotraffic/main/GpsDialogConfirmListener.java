/*
 * Confirm button of the dialog that MainIndexActivity.createGpsSettingDialog builds.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lorrazo.autotraffic.taxi.TaxiCallMapActivity;
import com.lorrazo.ba.net.UserApp;

/** "设置" of the GPS dialog: opens the location settings, then the listener's onConfirm. */
final class GpsDialogConfirmListener implements DialogInterface.OnClickListener {
	final MainIndexActivity activity;
	private final TaxiCallMapActivity.OnGpsSettingListener listener;

	GpsDialogConfirmListener(MainIndexActivity activity, TaxiCallMapActivity.OnGpsSettingListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
		// Any failure to open the settings screen, such as no activity handling
		// ACTION_LOCATION_SOURCE_SETTINGS, is printed and swallowed, so onConfirm still runs after
		// the dismiss.
		try {
			activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// onConfirm runs as soon as startActivity returns, before the user has changed any
		// setting.
		listener.onConfirm();
	}
}
