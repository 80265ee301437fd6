package com.lorrazo.ba.ctact;

import android.content.Context;

/**
 * Handles the "app://name/..." URLs of one name; AppUrlManager.gotoURL hands each app:// URL to
 * the first registered parser whose isMyUrl accepts it.
 */
public interface AppUrlParserIntf {
	public String getParserName();
	public String getDescribe();
	public String getSampleUrl();
	public String getUrlProtocol();
	public boolean isMyUrl(String url);
	public boolean gotoUrl(Context context, String url);
}
