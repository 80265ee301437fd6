/*
 * Handles player errors for PlayVideoActivity by dismissing its loading dialog, if one exists, and
 * showing a long toast.
 */
package com.lorrazo.common.video;

import android.media.MediaPlayer;

import com.lorrazo.ba.net.UserApp;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private PlayVideoActivity activity;

	VideoErrorListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (activity.progressDialog != null) {
			UserApp.dismissDialog(activity.progressDialog);
		}
		UserApp.showLongToast(activity, "无法播放或播放出错！");
		// False reports the error as unhandled, which leaves the default handling to run.
		return false;
	}
}
