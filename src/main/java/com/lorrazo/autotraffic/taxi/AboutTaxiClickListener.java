package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

final class AboutTaxiClickListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  AboutTaxiClickListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Opens the about-taxi page through an in-app URL, the same target as AboutTaxiLinkListener.
    AppUrlManager.gotoURL(this.activity, null, "act://com.lorrazo.autotraffic.taxi.AboutTaxiActivity/?cvId=-1&itemId=1&extraParams=[[addparam=WMCV_ENNAME:about_taxi]]");
  }
}
