package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

final class AboutTaxiLinkListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  AboutTaxiLinkListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Opens the same about-taxi page as AboutTaxiClickListener.
    AppUrlManager.gotoURL(this.activity, null, "act://com.lorrazo.autotraffic.taxi.AboutTaxiActivity/?cvId=-1&itemId=1&extraParams=[[addparam=WMCV_ENNAME:about_taxi]]");
  }
}
