/*
 * Stores a location fix on the AR map activity and refreshes its POI view.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;

/**
 * 处理实现定位回调时的返回结果
 */
final class LocateCallback implements LocationHelper.LocationListener {
    private ARMapActivity activity;

	LocateCallback(ARMapActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onLocated(double x, double y, String addr, String poiName) {
        // A fix with x or y exactly 0 is ignored, leaving the previous location in place.
        if (!(x == 0 || y == 0)) {
            activity.curLocX = x;
            activity.curLocY = y;
            activity.curLocAddr = addr;
            if (activity.curLocAddr == null || activity.curLocAddr.length() == 0) {
                activity.curLocAddr = "我的位置";
            }
            ARMapActivity.updatePoiView(activity);
        }
    }

    @Override
    public void onLocateFailed(String msg) {
    }

    @Override
    public void onLocateCancelled() {
    	UserApp.showToastByApp("已取消定位操作");
    }	
}
