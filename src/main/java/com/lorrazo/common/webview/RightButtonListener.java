/*
 * Click handler for ShowWebView's right header button: it opens the "btn_url" value captured at
 * construction through UserApp.gotoUrlWithView, passing the activity and its rightLayout.
 */
package com.lorrazo.common.webview;

import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class RightButtonListener implements View.OnClickListener {
	private ShowWebView activity;
    private final String url;

    RightButtonListener(ShowWebView activity, String url) {
		this.activity = activity;
        this.url = url;
    }

	@Override
    public final void onClick(View v) {
        UserApp.gotoUrlWithView(this.activity, this.activity.rightLayout, this.url);
	}
}
