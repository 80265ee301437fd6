// Stand-in for the speech SDK's (iFlytek MSC) listener of a request to its server.
package com.iflytek.msc.c;

import com.iflytek.speech.SpeechError;

public interface a {
	void a();

	/** The request ended; null: without an error. */
	void a(SpeechError error);

	/** The reply data. */
	void a(byte[] data);
}
