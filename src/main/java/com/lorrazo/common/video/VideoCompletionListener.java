/*
 * Closes the video screen when playback completes, dismissing its progress dialog first if one
 * exists so the dialog does not outlive the finished activity.
 */
package com.lorrazo.common.video;

import android.media.MediaPlayer;

import com.lorrazo.ba.net.UserApp;

/** The video has played to its end: the screen closes. */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private PlayVideoActivity activity;

	VideoCompletionListener(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		if (activity.progressDialog != null) {
			UserApp.dismissDialog(activity.progressDialog);
		}
		activity.finish();
	}
}
