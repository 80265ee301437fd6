/*
 * Receives the events of an ad-click logging request made through CtDataLoader. It writes a debug
 * log line on error or on completion, and ignores the fetch and cancel events.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class AdClickLogListener 
implements CtDataLoader.OnCtDataEvent 
{
	final AdListAcitivity activity;
	AdClickLogListener(AdListAcitivity act) {
		this.activity = act;
	}
	@Override
	public void afterFetchData() {
	}
	@Override
	public void onDataCanceled() {
	}
	@Override
	public void onDataError(String message) {
		UserApp.logDebug("adimg_click_log: error - " + message);
	}
	@Override
	public void onDataLoaded(CtDataLoader loader) {
		UserApp.logDebug("adimg_click_log: done");
	}
}
