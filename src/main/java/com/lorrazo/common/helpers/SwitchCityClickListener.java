package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

/**
 * Opens the city switch page, passing request code 0 in the URL.
 */
public final class SwitchCityClickListener implements View.OnClickListener {
	private final Activity activity;

	public SwitchCityClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view is passed on along with the activity.
		AppUrlManager.gotoURL(activity, view, "act://switchcity/?actRequestCode=0");
	}
}
