/*
 * Keeps the search controls in step with the search field: text shows the clear button and puts
 * the search button in search mode, an empty field hides it and restores speech mode.
 */
package com.lorrazo.nearby;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final NearbyQueryActivity activity;
	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String text = activity.searchText.getText().toString();
		// Only an exactly empty string counts as empty, so a field holding just " " still shows
		// clear and search.
		if (!"".equals(text)) {
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.searchButton.setTag("search");
			activity.searchButton
					.setBackgroundResource(R.drawable.nearby_search_button);
		} else {
			activity.clearButton.setVisibility(View.GONE);
			activity.searchButton.setTag("speech");
			activity.searchButton
					.setBackgroundResource(R.drawable.nearby_speech_button);
		}
	}
	SearchTextWatcher(NearbyQueryActivity activity) {
		this.activity = activity;
	}
}
