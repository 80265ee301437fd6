package com.lorrazo.nearby;

import com.lorrazo.ba.net.UserApp;

final class RouteSuccessRunnable implements Runnable {
	final RouteSearchCallback host;
	RouteSuccessRunnable(RouteSearchCallback host) {this.host=host;}
	public final void run() {
		if (host.host.progressDialog != null) {
			UserApp.dismissDialog(host.host.progressDialog);
		}
		// An empty result only closes the dialog; showRoutes and its not-found toast are not
		// reached.
		if (host.host.routes.size() > 0)
			host.host.showRoutes();
	}

}
