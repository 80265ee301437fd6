/*
 * Shows the clear button for TaxiCallMapActivity's end field only while that field holds text;
 * only onTextChanged does any work.
 */
package com.lorrazo.autotraffic.taxi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearEndTextWatcher implements TextWatcher
{
	/**
	 * endEdit and clearEndButton are read from this activity at every change, so they must be
	 * assigned before the text first changes.
	 */
	final TaxiCallMapActivity activity;
	ClearEndTextWatcher(TaxiCallMapActivity owner)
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
		// The second field's clear button follows the same rule: it is visible only while the
		// field holds text, otherwise GONE.
		if (activity.endEdit.getText().toString().length() > 0)
			activity.clearEndButton.setVisibility(View.VISIBLE);
		else
			activity.clearEndButton.setVisibility(View.GONE);
	}
}
