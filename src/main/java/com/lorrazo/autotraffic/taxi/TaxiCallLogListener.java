/*
 * Loader callback for the call-log upload that only writes debug lines: the error message on
 * failure and "done" on success.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class TaxiCallLogListener implements CtDataLoader.OnCtDataEvent {
  final TaxiCallUrlParser owner;

  TaxiCallLogListener(TaxiCallUrlParser parser)
  {
    this.owner = parser;
  }

  public final void afterFetchData()
  {
  }

  public final void onDataCanceled()
  {
  }

  public final void onDataError(String message)
  {
    UserApp.logDebug("taxi_call_log: error - " + message);
  }

  public final void onDataLoaded(CtDataLoader loader)
  {
    UserApp.logDebug("taxi_call_log: done");
  }
}
