/*
 * Every click on the attached view on the POI map asks the map controller to locate the device.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

/**
 * 处理POI地图上定位按钮的点击操作
 */
final class PoiMapClickListener implements View.OnClickListener {
	private PoiMapActivity activity;

	PoiMapClickListener(PoiMapActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mapController.locate(true);
    }
}
