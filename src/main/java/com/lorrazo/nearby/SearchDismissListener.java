/*
 * Clears the search's dialog reference on dismiss, so the null check in onPostExecute skips a
 * dialog that is already closed.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

final class SearchDismissListener implements
DialogInterface.OnDismissListener {
	final NearbyPoiSearch host;
	SearchDismissListener(NearbyPoiSearch host) {this.host=host;}
	public final void onDismiss(DialogInterface arg0) {
		host.progressDialog = null;
	}
}
