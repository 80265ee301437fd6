/*
 * Clears the fetcher's progressDialog field when that dialog closes, so
 * PriceQueryTask.onPostExecute finds null and skips its own dismiss.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

final class DismissResetListener implements DialogInterface.OnDismissListener {
  final TaxiPriceFetcher owner;

  DismissResetListener(TaxiPriceFetcher fetcher)
  {
    this.owner = fetcher;
  }

  public final void onDismiss(DialogInterface dialog)
  {
    this.owner.progressDialog = null;
  }
}
