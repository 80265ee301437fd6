/*
 * Runs one voice recognition dialog at a time. init stores the Context. start opens a
 * RecognizerDialog with the app id read from the IFly_app_id resource string and registers this
 * object as its listener. onResults collects the texts of each batch. init must come before start,
 * because start builds the dialog from the stored context.
 */
package com.lorrazo.ba.util;

import android.content.Context;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.lorrazo.ba.ctact.AppUrlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's helper, made by UserApp.createHelper from the class that the program sets: voice
 * input through the speech recogniser, whose texts go to the listener once it has finished.
 */
public class AppHelper implements RecognizerDialogListener {
	public static Class<?> helperClass = AppHelper.class;

	/** One recognised text. */
	public static class VoiceResult {
		public String text;
	}

	public interface OnVoiceResultListener {
		void onVoiceResult(List<VoiceResult> results);
	}

	private Context context;
	private OnVoiceResultListener listener;
	private final List<VoiceResult> results = new ArrayList<VoiceResult>();

	public void init(Context context) {
		this.context = context;
	}

	public void start(OnVoiceResultListener l) {
		listener = l;
		// results persists across calls, so clearing it here drops the texts of an earlier
		// session.
		results.clear();
		RecognizerDialog dialog = new RecognizerDialog(context,
				"appid=" + AppUrlManager.getAndroidResourceString(context, "IFly_app_id"));
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> list, boolean isLast) {
		for (RecognizerResult r : list) {
			VoiceResult v = new VoiceResult();
			v.text = r.text;
			results.add(v);
		}
		// Batches before the last only accumulate; the listener gets a copy, so a later start that
		// clears results leaves the handed list intact.
		if (isLast && listener != null) listener.onVoiceResult(new ArrayList<VoiceResult>(results));
	}
}
