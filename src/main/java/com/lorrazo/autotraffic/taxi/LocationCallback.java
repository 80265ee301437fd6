/*
 * Handles the locate outcome. A result is stored on the map manager, then the code takes one of
 * three paths: a whole-city fallback, a city switch offer, or centering the map on the user. Last,
 * it schedules the vehicle refresh unless the current city code is "0512". A failed locate runs
 * the same last step, so vehicle search still starts without a fix.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.maps.nmap.GeoPoint2;

final class LocationCallback
  implements LocationHelper.LocationListener
{
  final TaxiMapManager owner;
  /**
   * When false, a located city other than the current one takes the whole-city fallback instead of
   * the switch prompt.
   */
  private final boolean allowCitySwitch;

  LocationCallback(TaxiMapManager manager, boolean allowCitySwitch)
  {
    this.owner = manager;
    this.allowCitySwitch = allowCitySwitch;
  }

  @Override
  public final void onLocated(double x, double y, String address, String city)
  {
    this.owner.myAddress = address;
    this.owner.currentCityName = city;
    this.owner.selectedName = (String.valueOf(x) + "," + y);
    this.owner.referencePoint = new GeoPoint2(x, y);
    this.owner.activity.onPoiSelected(x, y, address, city);
    // Fallback for an unusable fix: an exact 0.0 coordinate, a null address or city, or another
    // city while switching is off. The city test is a substring match, so a located "广州市" counts
    // as the current city "广州".
    if (((city != null) && (city.indexOf(UserApp.getInstance().getCurCityName()) == -1) && (!this.allowCitySwitch)) || (x == 0.0D) || (y == 0.0D) || (address == null) || (city == null))
    {
      this.owner.activity.setTipText(UserApp.getInstance().getCurCityName() + "全区");
      this.owner.scheduleRefresh(1000);
      return;
    }
    if (!this.owner.activity.hideAddress)
      this.owner.activity.setTipText("您的位置: " + this.owner.myAddress);
    int canSwitchCity = ValueUtil.IntConverter.toInt(UserApp.getInstance().getCityInfo("APP_SETTINGS.CAN_SWITCH_CITY"));
    if ((city != null) && (city.indexOf(UserApp.getInstance().getCurCityName()) == -1))
    {
      // Reached only with allowCitySwitch true. The prompt also needs CAN_SWITCH_CITY equal to 1,
      // and "否" closes it with no listener.
      if (canSwitchCity == 1)
        UserApp.showDialog(UserApp.newAlertBuilder(this.owner.activity).setTitle("切换城市").setMessage("检测到你当前位置所在城市是“" + city + "”，是否要使“" + city + "”成为当前城市？").setPositiveButton("是", new CitySwitchClickListener(this, city, x, y)).setNegativeButton("否", null).create());
    }
    else
    {
      // The zoom is raised to at least 15 but never lowered, so a closer zoom the user chose is
      // kept.
      this.owner.cityCenter = this.owner.referencePoint;
      if (this.owner.cityCenter != null)
      {
        if (this.owner.mapView.getZoom() < 15)
          this.owner.mapView.setZoom(15);
        this.owner.mapView.setCenter(this.owner.cityCenter);
      }
      else if (this.owner.mapView.getZoom() < 13)
      {
        this.owner.mapView.setZoom(13);
      }
    }
    // For this city code the user picks the call mode, so no refresh is scheduled.
    if ("0512".equals(UserApp.getInstance().getCurCityCode()))
    {
      this.owner.activity.setTipText("请选择叫车或者电召");
      return;
    }
    this.owner.scheduleRefresh(1000);
    this.owner.activity.setTipText("正在为您查找车辆，请耐心等候...");
  }

  @Override
  public final void onLocateCancelled()
  {
    this.owner.activity.tipText.setText("已取消定位操作");
  }

  @Override
  public final void onLocateFailed(String message)
  {
    // Failure shows the error wrapped with tag LOC, then follows the same refresh logic as a
    // success.
    this.owner.activity.tipText.setText("定位出错");
    UserApp.showToast(this.owner.activity, UserApp.getInstance().wrapError(new CtRuntimeException(message), "LOC").getMessage());
    if ("0512".equals(UserApp.getInstance().getCurCityCode()))
    {
      this.owner.activity.setTipText("请选择叫车或者电召");
      return;
    }
    this.owner.scheduleRefresh(1000);
    this.owner.activity.setTipText("正在为您查找车辆，请耐心等候...");
  }
}
