// Stand-in for the speech SDK's (iFlytek MSC) settings: the extra URL parameter string an app
// may set; none is set here.
package com.iflytek.speech;

public final class b {
	public static String b() {
		return null;
	}
}
