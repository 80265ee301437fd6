/*
 * Opens the map location picker on click and passes the result to a MapPickCallback bound to this
 * listener's activity.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.maps.objmap.LocationHelper;

final class MapPickClickListener
  implements View.OnClickListener
{
  final ZsTaxiCallListActivity activity;
  
  MapPickClickListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    LocationHelper.pickLocation(activity, new MapPickCallback(this));
  }
}
