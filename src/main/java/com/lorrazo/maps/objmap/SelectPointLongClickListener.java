/*
 * Turns a long press on the map into a pick popup at the pressed spot.
 */
package com.lorrazo.maps.objmap;

import android.graphics.Point;
import android.view.View;

import com.lorrazo.maps.nmap.GeoPoint2;

/**
 * 处理点击长按的操作
 */
final class SelectPointLongClickListener implements View.OnLongClickListener {
	private SelectMapPointActivity activity;

	SelectPointLongClickListener(SelectMapPointActivity activity) {
        this.activity=activity;
    }

    @Override
    public final boolean onLongClick(View v) {//地图长按事件
        // The last touch pixel is converted to a map coordinate before the popup is shown.
        Point pt = activity.mapController.mapView.getLastTouchPoint();
        GeoPoint2 point = activity.mapController.mapView.fromPixels(pt.x, pt.y);
        activity.showPickPopup(point);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
