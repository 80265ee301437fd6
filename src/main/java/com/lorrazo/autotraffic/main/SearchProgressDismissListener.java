/*
 * Dismiss listener for PoiSearchHelper's progress dialog: whenever the dialog goes, whether by
 * dismiss or by cancel, it clears the helper's progressDialog field.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

final class SearchProgressDismissListener
	implements android.content.DialogInterface.OnDismissListener
{

	SearchProgressDismissListener(PoiSearchHelper poisearchhelper)
	{
		owner = poisearchhelper;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		// Clears the reference, so a dismissed dialog is never dismissed again or reused.
		owner.progressDialog = null;
	}

	final PoiSearchHelper owner;
}
