/*
 * Cancel button of the dialog that MainIndexActivity.createGpsSettingDialog builds.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

import com.lorrazo.autotraffic.taxi.TaxiCallMapActivity;
import com.lorrazo.ba.net.UserApp;

/** "取消" of the GPS dialog: the listener's onCancel. */
final class GpsDialogCancelListener implements DialogInterface.OnClickListener {
	private final TaxiCallMapActivity.OnGpsSettingListener listener;

	GpsDialogCancelListener(TaxiCallMapActivity.OnGpsSettingListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed through UserApp before onCancel runs, so the listener never sees
		// it still open.
		UserApp.dismissDialog(dialog);
		listener.onCancel();
	}
}
