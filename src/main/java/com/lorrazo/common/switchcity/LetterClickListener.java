/*
 * Each instance is bound to one letter when it is made and, on click, passes that letter to the
 * activity's scrollToLetter; the clicked view is unused.
 */
package com.lorrazo.common.switchcity;

import android.view.View;

/** A letter of the index: scrolls the list to that letter's cities. */
final class LetterClickListener implements View.OnClickListener {
	private final SwitchCityActivity activity;
	private final String letter;

	LetterClickListener(SwitchCityActivity activity, String letter) {
		this.activity = activity;
		this.letter = letter;
	}

	@Override
	public void onClick(View v) {
		activity.scrollToLetter(letter);
	}
}
