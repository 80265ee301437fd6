/*
 * Starts a direct phone call through ACTION_CALL and asks the LocationManager system service which
 * providers are on.
 */
package com.lorrazo.common;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

/** Phone calls and the state of the location providers. */
public final class CommonHelper {

	/** Calls the number. */
	public static void callPhone(Context context, String tel) {
		// ACTION_CALL dials without showing the dialer first; without the CALL_PHONE permission,
		// startActivity throws a SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		// NEW_TASK lets a Context that is not an activity, such as the application, start the call
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is checked, so a device located by network alone gives false here.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** Whether any location provider (GPS or network) is on. */
	public static boolean isLocationAvailable(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
