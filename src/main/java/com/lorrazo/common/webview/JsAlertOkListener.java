/*
 * OK-button handler for the JavaScript alert dialog from ShowWebChromeClient; confirming the held
 * JsResult lets the waiting page script continue.
 */
package com.lorrazo.common.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	private final JsResult result;

	JsAlertOkListener(final JsResult result) {
		this.result = result;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.result.confirm();
	}
}
