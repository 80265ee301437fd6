/*
 * Click handler that starts locating. If GPS is off and the city setting INTENT_GPS_SETTING is
 * "1", it first shows the GPS settings dialog, whose callback then locates. Otherwise it locates
 * at once.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import com.lorrazo.ba.net.UserApp;

final class GpsEnableClickListener implements DialogInterface.OnClickListener {
  final TaxiMapManager owner;
  /**
   * Always true, and passed on as the locate argument on both paths.
   */
  private final boolean autoRetry = true;

  GpsEnableClickListener(TaxiMapManager manager)
  {
    this.owner = manager;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.owner.searching = true;
    if ((!((LocationManager)this.owner.activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) && ("1".equals(UserApp.getInstance().getCityInfo("INTENT_GPS_SETTING"))))
    {
      UserApp.showDialog(this.owner.activity.showGpsDialog(new GpsSettingCallback(this, autoRetry)));
      return;
    }
    owner.locate(autoRetry);
  }
}
