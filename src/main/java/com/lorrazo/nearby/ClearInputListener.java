/*
 * Clears the activity's search field on click; emptying it makes the text watcher restore speech
 * mode.
 */
package com.lorrazo.nearby;

import android.view.View;

final class ClearInputListener implements View.OnClickListener {
	final NearbyQueryActivity activity;
	ClearInputListener(NearbyQueryActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		activity.searchText.setText(null);
	}
}
