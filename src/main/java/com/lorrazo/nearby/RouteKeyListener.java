package com.lorrazo.nearby;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RouteKeyListener implements DialogInterface.OnKeyListener {
	final RouteSearchHelper host;	
	RouteKeyListener(RouteSearchHelper host) {this.host=host;}
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Consuming Back keeps the progress dialog open during the search.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
}
