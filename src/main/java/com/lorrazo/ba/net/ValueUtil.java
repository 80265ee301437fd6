/*
 * Converts loosely typed values to strings and numbers, and copies a JSON object into nested maps
 * and lists. The number converters share one rule: a Number is used directly, and text goes
 * through a parse whose failure gives 0 instead of an exception.
 */
package com.lorrazo.ba.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.lorrazo.ba.util.ArrayMap;

/**
 * Value conversions shared by the loaders and screens: each converts without throwing on a bad
 * value.
 */
public final class ValueUtil {

	/** null stays null; anything else is its toString(). */
	public static String toStr(Object o) {
		return o == null ? null : o.toString();
	}

	/** null gives ""; anything else is its toString(). */
	public static String toStringSafe(Object o) {
		return o == null ? "" : o.toString();
	}

	public static final class IntConverter {
		/** A number, or its text trimmed ("12", "12.7" gives 12); null or unreadable gives 0. */
		public static int toInt(Object o) {
			if (o instanceof Number) return ((Number) o).intValue();
			// Text is read as a double and truncated toward zero, so "-3.9" gives -3.
			return (int) toDouble(o);
		}
	}

	/** null or unreadable gives 0. */
	public static double toDouble(Object o) {
		if (o instanceof Number) return ((Number) o).doubleValue();
		if (o == null) return 0;
		try {
			// Surrounding spaces are trimmed first; parseDouble also reads forms such as "1e3"
			// (1000.0).
			return Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** null or unreadable gives 0. */
	public static long toLong(Object o) {
		if (o instanceof Number) return ((Number) o).longValue();
		long v = parseLong(o == null ? null : o.toString());
		// parseLong uses -1 for failure, so the text "-1" and unreadable text both come back as 0.
		return v == -1 ? 0 : v;
	}

	/** -1 if the text is not a whole number. */
	public static long parseLong(String s) {
		try {
			// A null string fails on trim and a decimal such as "1.5" fails to parse; both give
			// -1.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Rounded to one decimal place. */
	public static double round(double d) {
		// Halves round toward positive infinity: -0.25 gives -2.5, which rounds to -2 and returns
		// -0.2.
		return Math.round(d * 10) / 10.0;
	}

	/** Now as "yyyy-MM-dd HH:mm:ss", which sorts as text in time order. */
	public static String getNowTimeString() {
		// A new formatter is made on each call, in the device's default time zone, so calls from
		// different threads share no formatter state.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The key of a JSON reply as the data map keeps it. */
	public static String convertKey(String key) {
		return key;
	}

	/** Copies every field of the object into the map: objects become maps, arrays lists. */
	public static void jsonToMap(JSONObject json, Map<String, Object> map) throws JSONException {
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String rawKey = (String) keys.next();
			// jsonValue converts nested objects and arrays at any depth; a key already in the map
			// is overwritten.
			map.put(convertKey(rawKey), jsonValue(json.get(rawKey)));
		}
	}

	private static Object jsonValue(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			// Nested objects go into an ArrayMap, which keeps the JSON key order.
			Map<String, Object> m = new ArrayMap<String, Object>();
			jsonToMap((JSONObject) v, m);
			return m;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) l.add(jsonValue(a.get(i)));
			return l;
		}
		// JSONObject.NULL becomes a Java null; strings, numbers and booleans pass through as they
		// are.
		return v == JSONObject.NULL ? null : v;
	}
}
