package com.lorrazo.nearby;

import com.lorrazo.ba.net.UserApp;

final class RouteSuccessRunnable implements Runnable {
	final RouteSearchCallback host;
	RouteSuccessRunnable(RouteSearchCallback host) {this.host=host;}
	public final void run() {
		if (host.host.progressDialog != null) {
			UserApp.dismissDialog(host.host.progressDialog);
		}
		// showRoutes shows its not-found toast for an empty result.
		host.host.showRoutes();
	}

}
