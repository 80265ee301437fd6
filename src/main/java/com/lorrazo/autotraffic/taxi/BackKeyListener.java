/*
 * Key listener for the price-query progress dialog that swallows the back key, so the dialog stays
 * up until the query task ends.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
  final TaxiPriceFetcher owner;

  BackKeyListener(TaxiPriceFetcher fetcher)
  {
    this.owner = fetcher;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Other keys pass through.
    return keyCode == KeyEvent.KEYCODE_BACK;
  }
}
