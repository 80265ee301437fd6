/*
 * Passes a click on the menu button to MainIndexActivity.toggleFooter, which flips main_footer
 * between visible and gone.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

/** The menu button: shows or hides the menu (main_footer). */
final class FooterToggleClickListener implements View.OnClickListener {
	final MainIndexActivity activity;

	FooterToggleClickListener(MainIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.toggleFooter();
	}
}
