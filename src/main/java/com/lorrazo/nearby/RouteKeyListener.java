package com.lorrazo.nearby;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RouteKeyListener implements DialogInterface.OnKeyListener {
	final RouteSearchHelper host;	
	RouteKeyListener(RouteSearchHelper host) {this.host=host;}
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Key code 4 is Back. Consuming it keeps the progress dialog open during the search.
		if (keyCode == 4) {
			return true;
		}
		return false;
	}
}
