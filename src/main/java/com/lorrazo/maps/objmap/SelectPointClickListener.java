/*
 * Every click on the attached view on the point-picking map asks the map controller to locate the
 * device.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

/**
 * 处理点击定位的操作
 */
final class SelectPointClickListener implements View.OnClickListener {
	private SelectMapPointActivity activity;

	SelectPointClickListener(SelectMapPointActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mapController.locate(true);
    }
}
