package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

final class SearchCancelKeyListener implements android.content.DialogInterface.OnKeyListener
{
	final TaxiMapManager owner;
	SearchCancelKeyListener(TaxiMapManager owner)
	{
		this.owner = owner;
	}
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back only closes the dialog and consumes the key; the search itself keeps
		// running and its result still arrives.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = true;
			TaxiMapManager.dismissProgress(owner);
			Toast.makeText(owner.activity, "搜索终止", Toast.LENGTH_LONG).show();
		}
		return consumed;
	}
}
