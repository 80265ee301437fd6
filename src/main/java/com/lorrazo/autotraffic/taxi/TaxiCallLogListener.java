package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * Only writes to the app log. A failed call log never affects dialing.
 */
final class TaxiCallLogListener implements CtDataLoader.OnCtDataEvent {
  final TaxiCallUrlParser owner;

  TaxiCallLogListener(TaxiCallUrlParser paramTaxiCallUrlParser)
  {
    this.owner = paramTaxiCallUrlParser;
  }

  public final void afterFetchData()
  {
  }

  public final void onDataCanceled()
  {
  }

  public final void onDataError(String paramString)
  {
    UserApp.logDebug("taxi_call_log: error - " + paramString);
  }

  public final void onDataLoaded(CtDataLoader paramCtDataLoader)
  {
    UserApp.logDebug("taxi_call_log: done");
  }
}
