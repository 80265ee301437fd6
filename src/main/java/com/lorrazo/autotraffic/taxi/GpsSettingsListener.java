/*
 * Sends the user to the system location settings screen from a dialog button, marking in UserApp
 * city info that this hop happened.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lorrazo.ba.net.UserApp;

final class GpsSettingsListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;

  GpsSettingsListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    try {
      // A launch failure is only printed, and the flag below is still set.
      this.activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 256);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    UserApp.getInstance().putCityInfo("INTENT_GPS_SETTING", "1");
  }
}
