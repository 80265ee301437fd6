// Stand-in for the iFlytek recogniser's result callback (see RecognizerDialog).
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;

/**
 * The SDK's listener also declares onEnd(SpeechError), which this one lacks, so nothing here
 * reports the end of a session.
 */
public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);
}
