package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;

final class CallTelListener implements
		View.OnClickListener {
	private PoiOverlay overlay;
	private final PoiData item;

	CallTelListener(PoiOverlay overlay, PoiData item) {
		this.overlay = overlay;
		this.item = item;
	}

	/**
	 * This listener is attached only when the item has a non-empty phone.
	 */
	public final void onClick(View v) {
		UserApp.gotoUrlWithView(this.overlay.context, v,
				"app://tel/?tel=" + this.item.getPhone());
	}
}
