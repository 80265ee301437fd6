/*
 * Click handler for the taxi popup button. For TAXI items it shows the call-result confirmation
 * dialog, then opens the calltaxitel app URL with the phone number and the URL-encoded uid.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;

final class CallTaxiListener implements
		View.OnClickListener {
	private PoiOverlay overlay;
	private final PoiData item;

	CallTaxiListener(PoiOverlay overlay, PoiData item) {
		this.overlay = overlay;
		this.item = item;
	}

	public final void onClick(View v) {
		// Items of any other type are ignored.
		if ("TAXI".equals(this.item.getType())) {

			overlay.showCallConfirm(
					this.overlay.context, this.item);
			UserApp.gotoUrlWithView(this.overlay.context, v,
					"app://calltaxitel/?tel=" + this.item.getPhone()
					+ "&taxi="
					+ HttpClientUtil.urlEncode(this.item.getUid()));
		}
	}
}
