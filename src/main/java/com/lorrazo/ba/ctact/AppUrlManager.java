package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Resolves the app's URLs: resources named as "res://type/name", and the URLs that views and
 * data carry: "act://" (a screen), "app://" (an AppUrlParserIntf), "cmd://" (a command of the
 * current CT screen).
 */
public final class AppUrlManager {

	/** The id of the resource "res://type/name" of the app's package, or 0 if there is none. */
	public static int getAndroidResourceIdOfURL(String url) {
		if (url == null || !url.startsWith("res://")) return 0;
		String[] p = url.substring(6).split("/", 2);
		if (p.length < 2) return 0;
		Context ctx = UserApp.getInstance();
		return ctx.getResources().getIdentifier(p[1], p[0], ctx.getPackageName());
	}

	/** The string resource of that name, or null if there is none. */
	public static String getAndroidResourceString(Context context, String name) {
		Context ctx = context != null ? context : UserApp.getInstance();
		int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
		return id == 0 ? null : ctx.getString(id);
	}

	/** The screens of the act:// names that are not class names. */
	private static final String[][] ACT_ALIASES = {
		{"cv", "com.lorrazo.ba.ctact.CvActivity"},
		{"cvt", "com.lorrazo.ba.ctact.CvtActivity"},
		{"find_password", "com.lorrazo.account.FindPasswordActivity"},
		{"nearbyquery", "com.lorrazo.nearby.NearbyQueryActivity"},
		{"switchcity", "com.lorrazo.common.switchcity.SwitchCityActivity"},
	};

	/**
	 * The registered parsers of app:// URLs, by class name.
	 */
	public static final List<String> urlParserClasses = new ArrayList<String>(Arrays.asList(
		"com.lorrazo.account.RegisterActivity$RegisterUrlParser",
		"com.lorrazo.common.helpers.ShareHelper$ShareUrlParser",
		"com.lorrazo.common.webview.ShowWebView$ShowWebUrlParser",
		"com.lorrazo.common.video.PlayVideoActivity$PlayVideoUrlParser",
		"com.lorrazo.autotraffic.taxi.TaxiCallUrlParser",
		"com.lorrazo.common.helpers.NotifyBar$NotifyBarUrlParser",
		"com.lorrazo.account.LoginActivity$LoginUrlParser",
		"com.lorrazo.ba.ctact.TelUrlParser"));

	/** The parsers of the listed classes that are in the app. */
	private static List<AppUrlParserIntf> getUrlParsers() {
		List<AppUrlParserIntf> parsers = new ArrayList<AppUrlParserIntf>();
		for (String cls : urlParserClasses) {
			try {
				// The instances are made anew on each gotoURL call. A listed class missing from
				// the build is only logged and skipped. Any other failure, such as a class that is
				// not an AppUrlParserIntf or has no public no-arg constructor, aborts with a
				// RuntimeException.
				parsers.add((AppUrlParserIntf) Class.forName(cls).newInstance());
			} catch (ClassNotFoundException e) {
				UserApp.logDebug("no url parser " + cls);
			} catch (Exception e) {
				throw new RuntimeException("加载URL解析器" + cls + "失败：" + e);
			}
		}
		return parsers;
	}

	/**
	 * Goes to the URL; the app's plug-ins see it first (a null from them means handled). True if
	 * the URL was handled.
	 */
	public static boolean gotoURL(Context context, View view, String url) {
		url = UserApp.getInstance().onUrlCall(context, view, url);
		if (url == null) return true;
		// Trimming comes after the plug-in hook, so that leading or trailing blanks in the
		// returned URL do not defeat the prefix tests below.
		url = url.trim();
		if (url.startsWith("act://")) return gotoActivity(context, url);
		if (url.startsWith("app://")) {
			// The list order decides which parser wins when two accept the same URL.
			for (AppUrlParserIntf p : getUrlParsers())
				if (p.isMyUrl(url)) return p.gotoUrl(context, url);
			UserApp.logDebug("no parser for " + url);
			return false;
		}
		if (url.startsWith("cmd://") && context instanceof CtActivity)
			return ((CtActivity) context).ctActivityHelper.doExecUrl(view, url);
		return false;
	}

	/**
	 * "act://name/?k=v...": starts the activity of the name (an alias or a class name) with each
	 * parameter as a string extra; actRequestCode=n starts it for a result, cv_finish_parent=1
	 * finishes the caller, checkLogin=1 opens the login first when nobody is logged in (the URL
	 * is gone to after the login).
	 */
	private static boolean gotoActivity(Context context, String url) {
		Map<String, Object> params = HttpClientUtil.parseQuery(url);
		// The login screen gets the whole original URL as its return URL. When it is replayed
		// after the login, the check passes because the user is now logged in.
		if ("1".equals(params.get("checkLogin")) && !UserApp.getInstance().isLoggedIn())
			return showLoginFormEx(context, url, "1", ValueUtil.toStr(params.get("checkLoginName")));
		String name = url.substring(6).split("[/?]", 2)[0];
		for (String[] alias : ACT_ALIASES)
			if (alias[0].equals(name)) name = alias[1];
		Intent it;
		try {
			it = new Intent(context, Class.forName(name));
		} catch (ClassNotFoundException e) {
			UserApp.logDebug("no activity " + name);
			return false;
		}
		// Every query parameter becomes a string extra, including control ones such as
		// actRequestCode and checkLogin.
		for (Map.Entry<String, Object> e : params.entrySet())
			it.putExtra(e.getKey(), ValueUtil.toStr(e.getValue()));
		String reqCode = ValueUtil.toStr(params.get("actRequestCode"));
		// A request code is honoured only from an Activity. A non-Activity context starts the
		// screen without a result and needs FLAG_ACTIVITY_NEW_TASK, because it has no task of its
		// own.
		if (reqCode != null && reqCode.length() > 0 && context instanceof Activity)
			((Activity) context).startActivityForResult(it, ValueUtil.IntConverter.toInt(reqCode));
		else {
			if (!(context instanceof Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
		// The caller finishes only after the new screen has been started.
		if ("1".equals(params.get("cv_finish_parent")) && context instanceof Activity)
			((Activity) context).finish();
		return true;
	}

	/**
	 * Opens the login screen (app://login/) with the URL to go to after the login (returnurl),
	 * checkLogin and the name of what needs the login (checkLoginName).
	 */
	public static boolean showLoginFormEx(Context context, String returnUrl, String checkLogin, String checkLoginName) {
		String url = "app://login/?checkLogin=" + HttpClientUtil.urlEncode(checkLogin);
		if (checkLoginName != null) url += "&checkLoginName=" + HttpClientUtil.urlEncode(checkLoginName);
		// The return URL is encoded so that its own query parameters do not merge into those of
		// the login URL.
		if (returnUrl != null) url += "&returnurl=" + HttpClientUtil.urlEncode(returnUrl);
		return gotoURL(context, null, url);
	}

	/** A reply asking to log in again opens the login screen; true if it did. */
	public static boolean showLoginError(Activity act, String errMsg) {
		// The && chain short-circuits, so a null message or any other error text returns false
		// without opening anything.
		return errMsg != null && errMsg.contains("请重新登录") && showLoginFormEx(act, null, "1", null);
	}

	/** After a screen (the login) returns OK with a "returnurl" extra, goes to that URL. */
	public static void returnTo(int requestCode, int resultCode, Intent intent, Activity act) {
		if (resultCode != Activity.RESULT_OK || intent == null) return;
		String url = intent.getStringExtra("returnurl");
		if (url != null && url.length() > 0) gotoURL(act, null, url);
	}
}
