/*
 * Receives the converted search center, stores its offset from the original point on the manager,
 * then starts the search; a null result only shows an error toast and starts nothing.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

final class CoordinateCallback
  implements CoordConverter.OnGeoResultListener
{
  final TaxiMapManager owner;
  private final GeoPoint2 origin;

  CoordinateCallback(TaxiMapManager manager, GeoPoint2 origin)
  {
    this.owner = manager;
    this.origin = origin;
  }

  @Override
  public final void onGeoResult(GeoPoint2 converted)
  {
    if (converted != null)
    {
      // The axes cross: originX takes the Y difference and originY the X difference. For example,
      // origin (113.0, 22.0) converted to (113.005, 22.003) gives originX about 0.003 and originY
      // about 0.005.
      this.owner.originX = (converted.getY() - this.origin.getY());
      this.owner.originY = (converted.getX() - this.origin.getX());
      this.owner.searchCenter = converted;
      this.owner.startSearch();
      return;
    }
    UserApp.showToastByApp("出现错误: 处理坐标失败");
  }
}
