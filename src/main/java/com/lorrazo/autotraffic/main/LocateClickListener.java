/*
 * Recenters the main map on its stored center point when clicked.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

final class LocateClickListener
  implements View.OnClickListener
{
  final MainIndexActivity activity;
  
  LocateClickListener(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    // The E6 values are millionths of a degree, so 120500000 becomes 120.5.
    double iLon = activity.centerPoint.getLongitudeE6() * 1.0D / 1000000.0D;
    double iLat = activity.centerPoint.getLatitudeE6() * 1.0D / 1000000.0D;
    
    activity.locateTo(iLon, iLat);
  }
}
