// Stand-in for the speech SDK's (iFlytek MSC) log, which can't be had: Android's log.
package com.iflytek.msc.a;

import android.util.Log;

public final class g {
	public static void a(String msg) {
		Log.d("MSC", msg);
	}
}
