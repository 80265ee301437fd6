/*
 * Data-loader callback that, once loading succeeds, has the map manager switch to the city and
 * coordinates captured at construction; error, cancel and after-fetch events do nothing.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.ctact.CtDataLoader;

final class LocationLoadListener implements CtDataLoader.OnCtDataEvent {
  final TaxiMapManager owner;
  private final String city;
  private final double lng;
  private final double lat;

  LocationLoadListener(TaxiMapManager manager, String city, double lng, double lat)
  {
    this.owner = manager;
    this.city = city;
    this.lng = lng;
    this.lat = lat;
  }

  public final void afterFetchData()
  {
  }

  public final void onDataCanceled()
  {
  }

  public final void onDataError(String message)
  {
  }

  public final void onDataLoaded(CtDataLoader loader)
  {
    this.owner.switchCity(this.city, this.lng, this.lat);
  }
}
