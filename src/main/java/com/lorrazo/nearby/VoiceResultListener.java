/*
 * Puts the first voice recognition result into the map search box. An empty or null text shows a
 * toast and leaves the box unchanged.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.AppHelper;

import java.util.List;

final class VoiceResultListener implements AppHelper.OnVoiceResultListener {
    final NearbyMapActivity activity;

    VoiceResultListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVoiceResult(List<AppHelper.VoiceResult> results) {
        // Only the first result is used, so the list must hold at least one entry.
        AppHelper.VoiceResult result = results.get(0);
        String text = result.text;
        if (text == null || text.length() <= 0) {
            UserApp.showToastByApp("无法获取到语音信息！");
            return;
        } else {
            activity.searchText.setText(text);
            return;
        }
    }
}
