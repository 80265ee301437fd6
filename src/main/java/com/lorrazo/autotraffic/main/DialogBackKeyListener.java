package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener
	implements android.content.DialogInterface.OnKeyListener
{

	DialogBackKeyListener(PoiSearchHelper poisearchhelper)
	{
		owner = poisearchhelper;
	}

	// Consumes the back key so the progress dialog stays open
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Other keys return false and keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	final PoiSearchHelper owner;
}
