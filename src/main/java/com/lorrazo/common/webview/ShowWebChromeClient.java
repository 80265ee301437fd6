/*
 * Chrome client for ShowWebView that writes load progress into its progress bar and puts the page
 * title in the header when no title extra was given. It also shows JavaScript alert and confirm
 * calls as native dialogs. It reads the activity's package-private progressBar and title fields
 * and calls its static hooks after each update.
 */
package com.lorrazo.common.webview;

import android.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.autotraffic_zs_taxi.R;

final class ShowWebChromeClient extends WebChromeClient {
	private ShowWebView activity;

	ShowWebChromeClient(ShowWebView activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
        // WebView progress runs from 0 to 100, matching the bar's max set from progressMax.
        this.activity.progressBar.setProgress(newProgress);
        ShowWebView.onProgressChangedHook();
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
        // A null title field means there was no "title" extra, so the page's own title replaces
        // the loading text.
        if (this.activity.title == null)
            ((TextView) this.activity.findViewById(R.id.middle_title)).setText(title);
        ShowWebView.onTitleReceivedHook();
		super.onReceivedTitle(view, title);
	}

	
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder alert = UserApp.newAlertBuilder(this.activity);
		alert.setTitle("提示对话框");
		alert.setMessage(message);
		alert.setPositiveButton(android.R.string.ok, new JsAlertOkListener(result));
        // Not cancelable, so the dialog can only be closed by its button, which resolves the
        // JsResult.
        alert.setCancelable(false);
        UserApp.showDialog(alert.create());
		// True tells the WebView that the app shows the dialog; the page script waits until the
		// result is confirmed or cancelled.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder alert = UserApp.newAlertBuilder(this.activity);
		alert.setTitle("带选择的对话框");
		alert.setMessage(message);
		alert.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(result));
		alert.setNeutralButton(android.R.string.cancel, new JsConfirmCancelListener(result));
		alert.setCancelable(false);
		UserApp.showDialog(alert.create());
		
		return true;
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

}
