// Stand-in for the iFlytek recogniser's result: one recognised text (see com.iflytek.ui.RecognizerDialog).
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
}
