/*
 * Passes every click on the view it is attached to to the map controller's layer menu handleClick.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

/**
 * 处理地图上按钮的点击操作
 */
final class CommonMapClickListener implements View.OnClickListener {
	private CommonMapActivity activity;

	CommonMapClickListener(CommonMapActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mapController.layerMenu.handleClick();
    }
}
