/*
 * Cancel button handler of the score dialog: it only dismisses the dialog, leaving
 * PoiSearchHelper.score as set and sending nothing.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class ScoreCancelListener  implements
		DialogInterface.OnClickListener {
	final PoiSearchHelper scoreHelper;
	ScoreCancelListener(PoiSearchHelper scoreHelper) {
		this.scoreHelper = scoreHelper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
	}
}
