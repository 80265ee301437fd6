/*
 * Click listener that finishes the web view activity it holds, without looking at the web view's
 * history.
 */
package com.lorrazo.common.webview;

import android.view.View;

/** The title bar's back button: closes the page. */
final class LeftButtonListener implements View.OnClickListener {
	private final ShowWebView activity;

	LeftButtonListener(ShowWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
