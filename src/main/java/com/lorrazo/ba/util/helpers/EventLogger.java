/*
 * logEvent passes an event to UserApp's notifyAppEvent. Instances hold the activity given to
 * bindActivity, and initViews does nothing here.
 */
package com.lorrazo.ba.util.helpers;

import android.app.Activity;
import android.content.Context;

import com.lorrazo.ba.net.UserApp;

/** Logs user events to the app's plug-ins; base of the helpers bound to one activity. */
public class EventLogger {
	public Activity activity;

	public static void logEvent(Context context, String eventId, String label) {
		UserApp.getInstance().notifyAppEvent(context, eventId, label);
	}

	public void bindActivity(Activity actv) {
		activity = actv;
	}

	public void initViews() {
	}
}
