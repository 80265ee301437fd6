/*
 * Builds an underscore-joined name from the ASCII letters and digits of a title.
 */
package com.lorrazo.ba.util;

/** Turns a list title into the English name its layouts are named by. */
public final class EnNameUtil {
	/** Words of ASCII letters and digits joined by '_'; other characters separate words. */
	public static String toEnName(String title) {
		if (title == null) return null;
		StringBuilder sb = new StringBuilder();
		for (String w : title.split("[^A-Za-z0-9]+")) {
			// split gives an empty first piece when the title starts with a separator; skipping it
			// turns " Bus 12" into "Bus_12".
			if (w.length() == 0) continue;
			if (sb.length() > 0) sb.append('_');
			sb.append(w);
		}
		return sb.toString();
	}
}
