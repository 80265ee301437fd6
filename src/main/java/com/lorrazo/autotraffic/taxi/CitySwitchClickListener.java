package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

/**
 * Carries the detected city and coordinates until the user confirms the switch.
 */
final class CitySwitchClickListener implements DialogInterface.OnClickListener {
  final LocationCallback owner;
  private final String city;
  private final double lng;
  private final double lat;

  CitySwitchClickListener(LocationCallback paramLocationCallback, String paramString, double paramDouble1, double paramDouble2)
  {
    this.owner = paramLocationCallback;
    this.city = paramString;
    this.lng = paramDouble1;
    this.lat = paramDouble2;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Runs only on the positive button. The negative button has no listener.
    TaxiMapManager.requestCitySwitch(this.owner.owner, this.city, this.lng, this.lat);
  }
}
