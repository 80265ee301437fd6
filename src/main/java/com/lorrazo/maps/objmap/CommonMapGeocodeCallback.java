/*
 * Moves the map to a converted location, or shows a toast when conversion returned no point.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

/**
 * 处理实现定位回调时的返回结果
 */
final class CommonMapGeocodeCallback implements CoordConverter.OnGeoResultListener {
	private CommonMapActivity activity;

	CommonMapGeocodeCallback(CommonMapActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onGeoResult(GeoPoint2 point) {
        if (point != null) {
            // The zoom is one below the map's maximum, so with a maximum of 19 the map opens at
            // 18.
            activity.mapController.moveTo(point, activity.mapController.mapView.getMaxZoom() - 1);//如果转换成功则移动地图
        } else {
        	UserApp.showToastByApp("出现错误: 处理坐标失败");
        }
    }
}
