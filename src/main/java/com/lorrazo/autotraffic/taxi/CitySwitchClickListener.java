/*
 * Positive-button handler of the city switch prompt, asking the map manager to switch to the
 * located city.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

final class CitySwitchClickListener implements DialogInterface.OnClickListener {
  final LocationCallback owner;
  private final String city;
  private final double lng;
  private final double lat;

  CitySwitchClickListener(LocationCallback callback, String city, double lng, double lat)
  {
    this.owner = callback;
    this.city = city;
    this.lng = lng;
    this.lat = lat;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // owner.owner is the map manager behind the LocationCallback; lng and lat hold the located x
    // and y, in that order.
    TaxiMapManager.requestCitySwitch(this.owner.owner, this.city, this.lng, this.lat);
  }
}
