package com.lorrazo.autotraffic.taxi;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class TaxiQueryClickListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  TaxiQueryClickListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // City code "0512" opens the taxi map by URL, which checks login first. Other
    // cities open TaxiCallListActivity.
    if ("0512".equals(UserApp.getInstance().getCurCityCode())) {
      UserApp.gotoUrlWithView(this.activity, view, "act://com.lorrazo.autotraffic.taxi.TaxiCallMapActivity/?checkLogin=1&checkLoginName=叫车");
    } else {
      Intent intent = new Intent(this.activity, TaxiCallListActivity.class);
      this.activity.startActivity(intent);
    }
  }
}
