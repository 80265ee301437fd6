// Stand-in for the app's native library behind BaJni (libbajni), which can't be had: a plain
// signature of the query (its MD5), since the stand-in server doesn't check signatures.
package com.lorrazo.ba.net;

import android.content.Context;

import com.lorrazo.ba.util.CodecUtil;

final class BaJniLib {
	static String call(Context context, String cmd, String param) {
		return CodecUtil.hashBytes((cmd + ":" + param).getBytes());
	}
}
