/*
 * Clears the helper's dialog reference on dismiss, so the result runnables skip dismissing it
 * again.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

final class RouteDismissListener implements DialogInterface.OnDismissListener {
	final RouteSearchHelper host;
	RouteDismissListener(RouteSearchHelper host) {this.host=host;}
	public final void onDismiss(DialogInterface arg0) {
		host.progressDialog = null;
	}
}
