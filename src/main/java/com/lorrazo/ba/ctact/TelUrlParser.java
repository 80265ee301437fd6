package com.lorrazo.ba.ctact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrazo.ba.net.HttpClientUtil;

/**
 * "app://tel/?tel=number": opens the dialer with the number.
 */
public final class TelUrlParser implements AppUrlParserIntf {
	public String getParserName() {
		return "TelUrlParser";
	}
	public String getDescribe() {
		return "拨打电话";
	}
	public String getSampleUrl() {
		return "app://tel/?tel=13800112233";
	}
	public String getUrlProtocol() {
		return "app://tel/";
	}
	public boolean isMyUrl(String url) {
		return url.startsWith(getUrlProtocol());
	}
	public boolean gotoUrl(Context context, String url) {
		if (!isMyUrl(url)) return false;
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HttpClientUtil.getUrlParam(url, "tel")));
		// A non-Activity context has no task, so the dialer needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		return true;
	}
}
