/*
 * Opens the call-taxi phone dialog on click; when the activity has no company list yet, it asks
 * the map manager to load that data first.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class CallTaxiClickListener implements View.OnClickListener
{
	final TaxiCallMapActivity activity;
	CallTaxiClickListener(TaxiCallMapActivity owner)
	{
		this.activity = owner;
	}
	@Override
	public final void onClick(View v) {
		if (activity.companyItems == null || activity.companyItems.size() <= 0)
			activity.mapManager.loadCallTaxiData();
		else
			activity.mapManager.showCallTaxiDialog(activity, activity.companyItems);
	}
}
