/*
 * Key listener for ShowWebView's WebView that turns a back-key press into a step back in page
 * history when history exists.
 */
package com.lorrazo.common.webview;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
	private ShowWebView activity;

	BackKeyListener(ShowWebView activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.activity.webView.canGoBack()) {
				this.activity.webView.goBack();
				return true;
			} 
		}
		// Returning false when there is no history lets the back key reach the normal handling.
		return false;
	}
}
