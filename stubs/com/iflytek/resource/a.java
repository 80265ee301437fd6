// Stand-in for the speech SDK's (iFlytek MSC) own resources (default prompt texts and ad link),
// which can't be had: none.
package com.iflytek.resource;

public final class a {
	public static String[] d(int id) {
		return new String[0];
	}

	public static String c(int id) {
		return "";
	}
}
