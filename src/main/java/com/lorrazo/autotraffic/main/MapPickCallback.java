/*
 * Gets the result of a map location pick for the call list. A located point becomes the user's
 * position, is saved for the city and refreshes the list; cancel and failure only show a toast.
 */
package com.lorrazo.autotraffic.main;

import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.maps.nmap.GeoPoint2;

final class MapPickCallback
  implements LocationHelper.LocationListener
{
  final MapPickClickListener parent;
  
  MapPickCallback(MapPickClickListener listener)
  {
    this.parent = listener;
  }
  
  @Override
  public final void onLocateCancelled()
  {
    UserApp.showToast(parent.activity, "查询终止");
  }
  
  @Override
  public final void onLocated(double x, double y, String street, String title)
  {
    ((TextView)parent.activity.findViewById(R.id.mylocation_text)).setText("位置:" + title + street);
    parent.activity.myPosition = new GeoPoint2(x, y);
    // Stored under the same key the main screen fills before opening this list.
    UserApp.getInstance().putCityInfo("TaxiList.myPosGeo", parent.activity.myPosition);
    // The refresh runs only after the position has been replaced.
    parent.activity.refreshPoiList();
  }
  
  @Override
  public final void onLocateFailed(String msg)
  {
    UserApp.showToast(parent.activity, "附近没有的士信息");
  }
}
