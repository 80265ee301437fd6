/*
 * Receives the reverse-geocoded address of a position and shows it in the main screen's position
 * text and, when a popup is given, in its subtitle; errors only show a toast.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiPopupView;
import com.lorrazo.maps.nmap.ReverseGeocoder;

/** The address of my position: into the position text and the popup (if any). */
final class PositionAddressCallback implements ReverseGeocoder.ReverseGeocodeCallback {
	final MainIndexActivity activity;
	private final PoiPopupView popup;

	PositionAddressCallback(MainIndexActivity activity, PoiPopupView popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void onAddress(String address) {
		// city, address and detail on three lines
		String[] lines = address.split("\n");
		// With three or more lines, only the second and third are shown; for example, "A\nB\nC"
		// gives "B C". With fewer lines, the whole address is shown unchanged.
		String text = lines.length > 2 ? lines[1] + " " + lines[2] : address;
		activity.showAddress(text);
		if (popup != null)
			popup.setSubtitle(text);
	}

	@Override
	public void onError(String error) {
		UserApp.showToast(activity, error);
	}
}
