/*
 * Takes speech recognition results and fills the search field with the first result's text, or
 * shows a toast when that text is missing or empty.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.AppHelper;

import java.util.List;

final class SpeechResultListener implements AppHelper.OnVoiceResultListener {
	final NearbyQueryActivity activity;
	@Override
	public final void onVoiceResult(List<AppHelper.VoiceResult> vr) {
		// Only the first result is used; any others in the list are ignored.
		AppHelper.VoiceResult voiceResult = vr.get(0);
		String voiceText = voiceResult.text;
		if (voiceText != null && voiceText.length() > 0) {
			activity.searchText.setText(voiceText);
		} else {
			UserApp.showToastByApp("无法获取到语音信息！");
		}
	}
	SpeechResultListener(NearbyQueryActivity activity) {
		this.activity = activity;
	}
}
