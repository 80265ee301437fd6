package com.lorrazo.ba.util;

/** Turns a data name into the part of an Android resource name it maps to. */
public final class ResNameUtil {
	/** Keeps ASCII letters, digits and '_'; anything else is dropped. null stays null. */
	public static String toResName(String name) {
		if (name == null) return null;
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_') sb.append(c);
		}
		return sb.toString();
	}
}
