// Stand-in for the speech SDK's (iFlytek MSC) animation listener.
package com.iflytek.ui.a;

public interface b {
	void a(boolean newCycle, int refreshRate);
}
