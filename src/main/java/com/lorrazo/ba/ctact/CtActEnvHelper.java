package com.lorrazo.ba.ctact;

import android.content.Context;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

import java.util.Map;

/** The environment of the CT screens: values put into command texts. */
public final class CtActEnvHelper {

	/**
	 * Replaces each start+key+end in s by the key's value in the map ("" if it has none), URL
	 * encoded when encode is set.
	 */
	public static String checkRepMapValue(String s, Map<String, ?> map, String start, String end, boolean encode) {
		if (s == null || map == null) return s;
		StringBuilder sb = new StringBuilder();
		int from = 0, n;
		while ((n = s.indexOf(start, from)) >= 0) {
			int e = s.indexOf(end, n + start.length());
			if (e < 0) break;
			String v = ValueUtil.toStr(map.get(s.substring(n + start.length(), e)));
			if (v == null) v = "";
			sb.append(s, from, n).append(encode ? HttpClientUtil.urlEncode(v) : v);
			from = e + end.length();
		}
		return sb.append(s.substring(from)).toString();
	}

	/** ${GPARAM[key]}: the current city's info; ${key}: the value in dataMap, when one is given. */
	public static String checkSpecValueEx(Context ctx, String s, CtDataLoader loader, Map<String, Object> dataMap, boolean encode) {
		s = checkRepMapValue(s, UserApp.getInstance().getCityInfoMap(), "${GPARAM[", "]}", encode);
		return checkRepMapValue(s, dataMap, "${", "}", encode);
	}

	public static String checkSpecValue(Context ctx, String s, CtDataLoader loader, Map<String, Object> dataMap) {
		return checkSpecValueEx(ctx, s, loader, dataMap, false);
	}
}
