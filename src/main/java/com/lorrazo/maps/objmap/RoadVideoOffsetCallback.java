/*
 * Turns the converted position of the first road video into an offset for
 * MapLayerMenu.applyOffset, or shows an error toast when conversion failed.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

final class RoadVideoOffsetCallback implements
		CoordConverter.OnGeoResultListener {
	private MapLayerMenu owner;
	private final GeoPoint2 target;

	RoadVideoOffsetCallback(MapLayerMenu owner, GeoPoint2 target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onGeoResult(GeoPoint2 result) {
		// A null result leaves any video overlay already drawn untouched.
		if (result != null) {
			double dx = result.getX() - target.getX();
			double dy = result.getY() - target.getY();
			this.owner.applyOffset(dx, dy);
		} else {
			UserApp.showToastByApp("出现错误: 处理坐标失败");
		}
	}
}
