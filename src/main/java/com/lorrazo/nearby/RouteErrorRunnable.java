/*
 * Runs on the UI thread after a failed route search, closing the spinner if it is still referenced
 * and showing the error message in a toast.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.net.UserApp;

final class RouteErrorRunnable implements Runnable {
	final RouteSearchCallback host;
	private final String errorMsg;
	RouteErrorRunnable(RouteSearchCallback host,String errorMsg) {
		this.host=host;
		this.errorMsg=errorMsg;
	}
	public final void run() {
		if (host.host.progressDialog != null) {
			UserApp.dismissDialog(host.host.progressDialog);
		}
		UserApp.showToast(host.host.activity, "查询出错-" + errorMsg);
	}
}
