/*
 * Turns Back on the search spinner into a cancel: it sets cancelled, disconnects the current
 * request by its URL tag and consumes the key.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorrazo.ba.net.HttpClientUtil;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	final NearbyPoiSearch host;
	SearchKeyListener(NearbyPoiSearch host) {this.host=host;}
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			host.cancelled = true;
			if (host.requestUrl != null)
				HttpClientUtil.disconnectByTag(host.requestUrl);
			return true;
		}
		return false;
	}
}
