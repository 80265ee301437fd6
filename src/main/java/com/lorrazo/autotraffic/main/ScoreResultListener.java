/*
 * Receives the outcome of the score submission loader and shows it in an alert. A failure shows
 * the error message, and a success shows the SCORE_RES entry of loader.dataMap.
 */
package com.lorrazo.autotraffic.main;

import android.content.Context;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class ScoreResultListener implements CtDataLoader.OnCtDataEvent {
	final PoiSearchHelper scoreHelper;
	private final Context context;
	ScoreResultListener(PoiSearchHelper helper,Context context) {
		this.scoreHelper = helper;
		this.context = context;
	}

	@Override
	public final void afterFetchData() {
	}

	@Override
	public final void onDataCanceled() {
	}

	@Override
	public final void onDataError(String message) {
		UserApp.showAlert(context, "提示", message);
	}

	@Override
	public final void onDataLoaded(CtDataLoader loader) {
		// Prefixing with an empty string turns a missing SCORE_RES entry into the text "null" in
		// the alert.
		UserApp.showAlert(context, "提示", "" + loader.dataMap.get("SCORE_RES"));
	}
}
