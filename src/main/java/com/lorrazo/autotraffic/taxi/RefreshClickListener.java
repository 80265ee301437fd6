/*
 * Forwards a click on its view to the map activity's refresh.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	final TaxiCallMapActivity activity;
	RefreshClickListener(TaxiCallMapActivity owner)
	{
		this.activity = owner;
	}
	@Override
	public final void onClick(View view) {
		activity.refresh();
	}
}
