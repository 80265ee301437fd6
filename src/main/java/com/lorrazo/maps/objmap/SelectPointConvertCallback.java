/*
 * Returns a converted point to the point-picking activity, or shows a toast and returns nothing
 * when conversion yielded no point.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

/**
 * 处理转换后的位置显示
 */
final class SelectPointConvertCallback implements CoordConverter.OnGeoResultListener {
	private SelectMapPointActivity activity;

	SelectPointConvertCallback(SelectMapPointActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onGeoResult(GeoPoint2 point) {
        if (point != null) {
            activity.returnResult(point);//如果转换成功然后返回结果
        } else {
        	UserApp.showToastByApp("出现错误: 转换坐标失败");
        }
    }
}
