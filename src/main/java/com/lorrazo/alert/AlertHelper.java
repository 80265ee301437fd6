package com.lorrazo.alert;

import android.app.Dialog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Whether a dialog the app showed (UserApp.showDialog) is up. */
public final class AlertHelper {
	/** The dialogs UserApp.showDialog has shown; held weakly. */
	public static final Set<Dialog> shown = Collections.newSetFromMap(new WeakHashMap<Dialog, Boolean>());

	public static boolean isShowing() {
		synchronized (shown) {
			for (Dialog d : shown)
				if (d.isShowing()) return true;
		}
		return false;
	}
}
