// Stand-in for the speech SDK's (iFlytek MSC) error type: nothing here raises one.
package com.iflytek.speech;

public class SpeechError {
}
