/*
 * A runnable that moves the activity's web view back one entry in its history when run.
 */
package com.lorrazo.common.webview;

/** Goes one page back in the web view (posted by handleBackPress). */
final class GoBackTask implements Runnable {
	private final ShowWebView activity;

	GoBackTask(ShowWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.webView.goBack();
	}
}
