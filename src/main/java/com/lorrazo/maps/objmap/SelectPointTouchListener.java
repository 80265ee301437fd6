/*
 * Clears a shown pick popup on any later touch of the map.
 */
package com.lorrazo.maps.objmap;

import android.view.MotionEvent;
import android.view.View;

/**
 * 处理点击事件的操作
 */
final class SelectPointTouchListener implements View.OnTouchListener {
	private SelectMapPointActivity activity;

	SelectPointTouchListener(SelectMapPointActivity activity) {
        this.activity=activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only touches more than 700 ms after pickTime clear it, so touches within 700 ms leave it
        // showing.
        if (activity.pickedPoint!=null && activity.pickPopup!=null 	//清除popup
            && System.currentTimeMillis()-activity.pickTime>700L) {
            SelectMapPointActivity.clearPickedPoint(activity);
            activity.mapController.mapView.removeOverlayView(activity.pickPopup.getRoot());
        }
        // Returning false lets the map handle the touch as well.
        return false;
    }
}
