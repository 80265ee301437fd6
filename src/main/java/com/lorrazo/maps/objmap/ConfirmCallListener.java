/*
 * Positive-button handler for the dialog built in PoiOverlay.showTaxiInfo. It dismisses that
 * dialog, shows the call-result confirmation, then opens the calltaxitel URL with the phone number
 * and the URL-encoded uid.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;

final class ConfirmCallListener implements
		DialogInterface.OnClickListener {
	private PoiOverlay overlay;
	private final PoiData item;

	ConfirmCallListener(PoiOverlay overlay,
			PoiData item) {
		this.overlay = overlay;
		this.item = item;
	}

	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
		this.overlay.showCallConfirm(this.overlay.context,
				this.item);
		// The view argument is null because the click comes from a dialog, not a view.
		UserApp.gotoUrlWithView(this.overlay.context, null,
				"app://calltaxitel/?tel=" + this.item.getPhone() + "&taxi="
				+ HttpClientUtil.urlEncode(this.item.getUid()));
	}
}
