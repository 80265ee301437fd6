package com.lorrazo.maps.objmap;

import android.content.Intent;
import android.view.View;

import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.nearby.NearbyQueryActivity;

/**
 * The popup's left button for a POI without a phone: opens the nearby search around the POI.
 */
final class NearbySearchListener implements View.OnClickListener {
	private final PoiOverlay overlay;
	private final PoiData item;

	NearbySearchListener(PoiOverlay overlay, PoiData item) {
		this.overlay = overlay;
		this.item = item;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(overlay.context2, NearbyQueryActivity.class);
		intent.putExtra("x", item.getPoint().getX());
		intent.putExtra("y", item.getPoint().getY());
		intent.putExtra("addrShort", item.getName());
		overlay.context2.startActivity(intent);
	}
}
