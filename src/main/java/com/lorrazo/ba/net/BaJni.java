/*
 * Lazily created singleton that forwards command strings to BaJniLib.call, together with the
 * static appContext (null until assigned).
 */
package com.lorrazo.ba.net;

import android.content.Context;

/** The app's bridge to its native library (URL signing). */
public final class BaJni {
	public static Context appContext = null;
	private static BaJni baJni = null;

	public static synchronized BaJni getBaJni() {
		if (baJni == null) baJni = new BaJni();
		return baJni;
	}

	/** Runs the library's command (e.g. "1": sign the query string) and returns its result. */
	public String jniCall(String cmd, String param) {
		return BaJniLib.call(appContext, cmd, param);
	}
}
