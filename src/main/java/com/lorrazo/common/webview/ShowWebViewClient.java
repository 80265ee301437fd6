/*
 * Web view client tied to one ShowWebView: page start shows its progress bar and then calls the
 * static start hook, page finish hides the bar and then calls the finish hook, and the decision on
 * each URL load goes to a static hook.
 */
package com.lorrazo.common.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the progress bar while a page loads, and runs the page hooks of ShowWebView. */
final class ShowWebViewClient extends WebViewClient {
	private final ShowWebView activity;

	ShowWebViewClient(ShowWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
		ShowWebView.onPageStartHook();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the web view from loading the URL itself.
		return ShowWebView.shouldOverrideHook();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
		ShowWebView.onPageFinishHook();
		super.onPageFinished(view, url);
	}
}
