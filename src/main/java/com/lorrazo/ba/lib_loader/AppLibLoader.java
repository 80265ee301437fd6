/*
 * No-op base for plug-ins. A subclass overrides only the hooks it needs, and the defaults leave
 * the app's behaviour unchanged: URLs pass through untouched, the boolean hooks return false and
 * the object hooks return null. The hooks cover app lifecycle, activity lifecycle, login and
 * logout, network requests before and after, events and errors.
 */
package com.lorrazo.ba.lib_loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Map;

/**
 * Base of the app's plug-ins: UserApp finds each class in this package, makes one with the no-arg
 * constructor and passes it its hooks. Each hook here does nothing and passes values through.
 */
public class AppLibLoader {
	public void onAppInit() {}
	public void onAppStart() {}
	public void onAppExit() {}
	/** The URL to go to instead, or null when the plug-in handled it. */
	public String onAppURLCall(Context context, View view, String url) { return url; }
	public boolean onAppShareInfo(Context context, String title, String phoneNum, Object img) { return false; }
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {}
	public void afterUserLogin() {}
	public void afterUserLogout() {}
	public String callCustCmd(Context ctx, String cmd, String param, Object obj) { return null; }
	/**
	 * The default returns null and leaves the request unchanged.
	 */
	public Object beforeNetReq(String url, String method, Map<String, Object> params, boolean chkServer) { return null; }
	public void afterNetReq(String url, String method, Map<String, Object> params, Object conn, Object res) {}
	public void onActResume(Activity act) {}
	public void onActPause(Activity act) {}
	public void onActStop(Activity act) {}
	public void onAppEvent(Context context, String eventId, String label, int count) {}
	public void onAppError(String errTip) {}
}
