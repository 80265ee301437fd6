/*
 * Dismisses PlayVideoActivity's loading spinner once the player has prepared the video; nothing
 * happens if the dialog field is null.
 */
package com.lorrazo.common.video;

import android.media.MediaPlayer;

import com.lorrazo.ba.net.UserApp;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	private PlayVideoActivity activity;

	VideoPreparedListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		if (activity.progressDialog != null) {
			UserApp.dismissDialog(activity.progressDialog);
		}
	}
}
