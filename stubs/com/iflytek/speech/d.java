// Stand-in for the speech SDK's (iFlytek MSC) default URL parameter string: none here.
package com.iflytek.speech;

public final class d {
	public static String a() {
		return "";
	}
}
