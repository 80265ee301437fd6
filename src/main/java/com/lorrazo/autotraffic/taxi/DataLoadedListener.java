/*
 * Data-loader callback that tells the map manager its call-taxi data has loaded; the error, cancel
 * and after-fetch callbacks have empty bodies.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.ctact.CtDataLoader;

final class DataLoadedListener implements CtDataLoader.OnCtDataEvent {
  final TaxiMapManager owner;

  DataLoadedListener(TaxiMapManager manager)
  {
    this.owner = manager;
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
    this.owner.onCallTaxiDataLoaded();
  }
}
