/*
 * Opens taxi calling on click. For one city code it routes to a map page that checks login; for
 * all others it saves a start position and opens the taxi call list.
 */
package com.lorrazo.autotraffic.main;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class TaxiCallClickListener
  implements View.OnClickListener
{
  final MainIndexActivity activity;
  
  TaxiCallClickListener(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    if ("0512".equals(UserApp.getInstance().getCurCityCode()))
    {
      // The query asks the router to check login first, giving a name for the check.
      UserApp.gotoUrlWithView(activity, view, "act://com.lorrazo.autotraffic.taxi.TaxiCallMapActivity/?checkLogin=1&checkLoginName=叫车");
    }
    else
    {
      Intent intent = new Intent(activity, ZsTaxiCallListActivity.class);
      // A point the user selected wins over the located position.
      if (activity.locator.selectedPoint != null) {
        UserApp.getInstance().putCityInfo("TaxiList.myPosGeo", activity.locator.selectedPoint);
      } else {
        // This may store null if no location is known yet.
        UserApp.getInstance().putCityInfo("TaxiList.myPosGeo", activity.locator.myLocation);
      }
      activity.startActivity(intent);
    }
  }
}
