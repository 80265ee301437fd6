/*
 * Keeps a weakly held set of the dialogs the app showed and answers whether any of them is still
 * up.
 */
package com.lorrazo.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Whether a dialog the app showed (UserApp.showDialog) is up. */
public final class AlertHelper {
	/** The dialogs UserApp.showDialog has shown; held weakly. */
	public static final Set<Dialog> shown = Collections.newSetFromMap(new WeakHashMap<Dialog, Boolean>());

	/**
	 * A dialog of an activity that is finishing is not counted: its window goes with the activity
	 * (the loaders skip the dismiss then).
	 */
	public static boolean isShowing() {
		// A set built by newSetFromMap over a WeakHashMap is not synchronized itself, so the loop
		// holds its lock; entries whose dialog has been collected drop out on their own.
		synchronized (shown) {
			for (Dialog d : shown) {
				// The context is unwrapped through ContextWrapper layers, such as a theme wrapper,
				// until an Activity or the innermost base context is reached, so a themed dialog
				// still finds its activity.
				Context c = d.getContext();
				while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
				if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isFinishing())) return true;
			}
		}
		return false;
	}
}
