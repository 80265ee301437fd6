/*
 * Takes the result of a coordinate conversion. On success it stores the point as the search center
 * and starts a taxi search; on failure it closes the progress dialog and shows an error toast.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

final class LocationResultCallback
  implements CoordConverter.OnGeoResultListener
{
  final ZsTaxiCallListActivity activity;
  
  LocationResultCallback(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onGeoResult(GeoPoint2 gp)
  {
    if (gp != null) {
      activity.searchCenter = gp;
      // SearchTaxisTask is an inner class, so it is built through the activity instance.
      ZsTaxiCallListActivity.SearchTaxisTask ptt = activity.new SearchTaxisTask();
      ptt.execute(new String[0]);
    } else {
      // The dialog may already be gone or hidden, so it is dismissed only while showing.
      if ((activity.progressDialog != null) && (activity.progressDialog.isShowing())) {
        UserApp.dismissDialog(activity.progressDialog);
      }
      UserApp.showToastByApp("出现错误: 处理坐标失败");
    }
  }
}
