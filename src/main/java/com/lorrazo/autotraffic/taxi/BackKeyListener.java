package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the back key so the progress dialog stays up.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
  final TaxiPriceFetcher owner;

  BackKeyListener(TaxiPriceFetcher paramTaxiPriceFetcher)
  {
    this.owner = paramTaxiPriceFetcher;
  }

  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Other keys pass through.
    return paramInt == KeyEvent.KEYCODE_BACK;
  }
}
