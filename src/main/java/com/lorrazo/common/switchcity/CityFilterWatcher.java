/*
 * Acts only after each edit: the trimmed text goes to the activity's citySwitcher.filterCities,
 * and the other two callbacks do nothing.
 */
package com.lorrazo.common.switchcity;

import android.text.Editable;
import android.text.TextWatcher;

/** The filter box: each change filters the city list. */
final class CityFilterWatcher implements TextWatcher {
	private final SwitchCityActivity activity;

	CityFilterWatcher(SwitchCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming makes "  A" filter the same as "A".
		activity.citySwitcher.filterCities(s.toString().trim());
	}
}
