package com.lorrazo.ba.util;

import android.content.Context;

/** The app's helper, made by UserApp.createHelper from the class that the program sets. */
public class AppHelper {
	public static Class<?> helperClass = null;

	public void init(Context context) {
	}
}
