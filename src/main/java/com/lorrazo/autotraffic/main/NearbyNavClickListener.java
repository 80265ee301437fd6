/*
 * Opens the nearby-query screen with the current map location passed as x and y in degrees.
 */
package com.lorrazo.autotraffic.main;

import android.content.Intent;
import android.view.View;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.nearby.NearbyQueryActivity;

final class NearbyNavClickListener
  implements View.OnClickListener
{
  final MainIndexActivity activity;
  
  NearbyNavClickListener(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    Intent nearbyQueryIntent = new Intent(activity, NearbyQueryActivity.class);
    // The location comes from the map's location overlay, not from the locator.
    GeoPoint2 gp = activity.mapHelper.locationOverlay.getLocation();
    // Without a location the click does nothing and no screen opens.
    if (gp != null) {
      // Millionths of a degree are divided down, so 31300000 gives 31.3.
      double iLon = gp.getLongitudeE6() * 1.0D / 1000000.0D;
      double iLat = gp.getLatitudeE6() * 1.0D / 1000000.0D;
      nearbyQueryIntent.putExtra("x", iLon);
      nearbyQueryIntent.putExtra("y", iLat);
      activity.startActivity(nearbyQueryIntent);
    }
  }
}
