/*
 * Callbacks of the GPS settings dialog: cancelling always locates, while confirming locates only
 * if INTENT_GPS_SETTING reads "1" at confirm time.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;

final class GpsSettingCallback implements TaxiCallMapActivity.OnGpsSettingListener {
  final GpsEnableClickListener owner;
  private final boolean retry;

  GpsSettingCallback(GpsEnableClickListener listener, boolean retry)
  {
    this.owner = listener;
    this.retry = retry;
  }

  @Override
  public final void onConfirm()
  {
    if ("1".equals(UserApp.getInstance().getCityInfo("INTENT_GPS_SETTING")))
      this.owner.owner.locate(this.retry);
  }

  @Override
  public final void onCancel()
  {
    this.owner.owner.locate(this.retry);
  }
}
