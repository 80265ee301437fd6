package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.net.ValueUtil;

import java.util.Map;

final class MenuItemClickListener implements
		View.OnClickListener {
	private MenuGridAdapter adapter;
	private final int position;

	MenuItemClickListener(MenuGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The drawer closes even when no area can be selected.
		this.adapter.slidingDrawer.close();
		AreaPanel panel = this.adapter.panel;
		// Clicks do nothing while items is null. The adapter position indexes items, so both
		// lists must share one order.
		if (panel.items != null) {
			Map<String, Object> area = panel.items.get(position);
			int x = ValueUtil.IntConverter.toInt(area.get("x"));
			int y = ValueUtil.IntConverter.toInt(area.get("y"));
			int z = ValueUtil.IntConverter.toInt(area.get("z"));
			// some map views need the zoom level one step higher
			if (MapZoomUtil.needsZoomOffset(panel.mapView)) {
				z++;
			}
			if (panel.listener != null) {
				panel.listener.onAreaSelected(x, y, z);
			}
		}
	}
}
