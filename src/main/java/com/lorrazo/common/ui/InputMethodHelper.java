/*
 * Static helpers that ask the system input method service to show or hide the soft keyboard for a
 * view, and convert dp to pixels.
 */
package com.lorrazo.common.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** The soft keyboard of an input field, and dp to pixels. */
public final class InputMethodHelper {

	public static void showSoftInput(EditText field) {
		InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Multiplies by the display density and rounds to the nearest pixel, so 10 dp at density 1.5
	 * gives 15 and 10 dp at 1.33 gives 13.
	 */
	public static int dip2px(Context context, int dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}
}
