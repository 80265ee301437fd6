/*
 * Every click on the attached view asks the map controller to locate the device, passing true to
 * locate.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

/**
 * 处理地图上定位按钮的点击操作
 */
final class CommonMapLocateClickListener implements View.OnClickListener {
	private CommonMapActivity activity;

	CommonMapLocateClickListener(CommonMapActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mapController.locate(true);
    }
}
