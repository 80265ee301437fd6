// Stand-in for the speech SDK's (iFlytek MSC) animation player, which can't be had: it decodes
// nothing, so it never has a frame ready.
package com.iflytek.ui.a;

public final class c {
	public c(byte[] data, b listener) {
	}

	public void start() {
	}

	/** Whether a frame is ready. */
	public boolean a() {
		return false;
	}

	/** The next frame. */
	public a b() {
		return null;
	}

	/** Resumes. */
	public void c() {
	}

	/** Stops. */
	public void d() {
	}
}
