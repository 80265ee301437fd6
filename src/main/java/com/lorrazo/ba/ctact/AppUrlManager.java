package com.lorrazo.ba.ctact;

import android.content.Context;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

/** Resolves the app's URLs: resources named as "res://type/name". */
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

	/** Goes to the URL; the app's plug-ins see it first. */
	public static boolean gotoURL(Context context, View view, String url) {
		url = UserApp.getInstance().onUrlCall(context, view, url);
		return url == null;
	}
}
