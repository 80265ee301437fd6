// Stand-in for the part of the speech SDK's (iFlytek MSC) recognition dialog that takes its ad
// configuration when the dialog opens: the SDK's ConfigManager reads the cached config file and
// asks the SDK's server for a newer one. The speech recogniser stand-in calls it when voice
// input starts.
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.ui.config.ConfigData;
import com.iflytek.ui.config.ConfigManager;

public final class RecognizerDialogConfig {
	/** The configuration the dialog shows (ad link, prompt texts, animation). */
	public static ConfigData open(Context context, String appId) {
		return ConfigManager.getInstance(context, appId).getConfig();
	}
}
