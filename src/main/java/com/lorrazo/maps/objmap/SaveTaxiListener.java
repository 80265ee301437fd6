package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;

final class SaveTaxiListener implements
		DialogInterface.OnClickListener {
	private final PoiData taxiItem;

	SaveTaxiListener(PoiData taxiItem) {
		this.taxiItem = taxiItem;
	}

	/**
	 * Once curTaxi is saved, showTaxiInfo no longer offers to call a driver.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
		UserApp.getInstance().putCityInfo("curTaxi",
				this.taxiItem);
	}
}
