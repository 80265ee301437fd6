/*
 * Keeps TaxiCallMapActivity's start-field clear button in step with the start field, reading both
 * from the activity at every text change.
 */
package com.lorrazo.autotraffic.taxi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearStartTextWatcher implements TextWatcher
{
	/**
	 * startEdit and clearStartButton must be assigned on this activity before the field's text
	 * first changes, because the watcher reads them unchecked.
	 */
	final TaxiCallMapActivity activity;
	ClearStartTextWatcher(TaxiCallMapActivity owner)
	{
		this.activity = owner;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// This reads the field's current text rather than the callback arguments; the clear button
		// is shown only while the first input is non-empty.
		if (activity.startEdit.getText().toString().length() > 0)
			activity.clearStartButton.setVisibility(View.VISIBLE);
		else
			activity.clearStartButton.setVisibility(View.GONE);
	}
}
