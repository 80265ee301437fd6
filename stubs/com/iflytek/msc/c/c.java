// Stand-in for the speech SDK's (iFlytek MSC) request to its server, which can't be had: it logs
// the request and answers that there is no newer data (the request ends without data or error).
package com.iflytek.msc.c;

import android.content.Context;

import com.iflytek.msc.a.g;
import com.iflytek.speech.SpeechError;

public final class c {
	private final String appId;

	private c(String appId) {
		this.appId = appId;
	}

	public static c a(Context context, String p1, String p2, String appId) {
		return new c(appId);
	}

	/** Sends the request with its parameters. */
	public void a(a listener, String params) {
		g.a("MSC request appid=" + appId + " " + params);
		listener.a((SpeechError) null);
	}
}
