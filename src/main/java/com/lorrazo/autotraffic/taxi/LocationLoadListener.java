package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * Switches city only after the load succeeds. An error or cancel leaves the current city
 * unchanged.
 */
final class LocationLoadListener implements CtDataLoader.OnCtDataEvent {
  final TaxiMapManager owner;
  private final String city;
  private final double lng;
  private final double lat;

  /**
   * The city and coordinates are captured here and passed unchanged to switchCity.
   */
  LocationLoadListener(TaxiMapManager paramTaxiMapManager, String paramString, double paramDouble1, double paramDouble2)
  {
    this.owner = paramTaxiMapManager;
    this.city = paramString;
    this.lng = paramDouble1;
    this.lat = paramDouble2;
  }

  public final void afterFetchData()
  {
  }

  public final void onDataCanceled()
  {
  }

  public final void onDataError(String paramString)
  {
  }

  public final void onDataLoaded(CtDataLoader paramCtDataLoader)
  {
    this.owner.switchCity(this.city, this.lng, this.lat);
  }
}
