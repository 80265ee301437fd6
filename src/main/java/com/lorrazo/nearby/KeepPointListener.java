/*
 * Handles "否" on the switch-city prompt: it stores 2 for locationConfirm, keeps the point passed
 * to the screen, looks up that point's address and searches there.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class KeepPointListener implements DialogInterface.OnClickListener {
	final LocationResultHandler host;
	KeepPointListener(LocationResultHandler host) {this.host=host;}
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.getInstance().putCityInfo("locationConfirm", 2);
		host.host.activity.queryResultView.setText("位置:地图上的点");
		host.host.reverseLocate(Double.parseDouble(host.host.queryLon),
				Double.parseDouble(host.host.queryLat));
		host.host.startSearch();
	}
}
