package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class NearbyQueryClickListener
  implements View.OnClickListener
{
  final ZsTaxiCallListActivity activity;
  
  NearbyQueryClickListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    UserApp.gotoUrlWithView(activity, null, "act://nearbyquery/");
  }
}
