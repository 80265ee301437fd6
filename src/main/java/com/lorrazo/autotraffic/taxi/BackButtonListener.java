package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  BackButtonListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Every call-ending path clears the call button's tag, so a non-null tag means a call is still
    // active and back cancels it.
    if (this.activity.callButton.getTag() != null) {
      this.activity.showStopConfirm();
    } else {
      this.activity.finish();
    }
  }
}
