/*
 * Handles route-query results on the handler's thread. Either outcome first closes the route
 * progress dialog if it is showing. A success message shows the first route's formatted distance
 * and draws that route. A failure message, or a success with no routes, shows a toast instead.
 */
package com.lorrazo.autotraffic.taxi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.RoutePlan;

final class RouteQueryHandler extends Handler
{
	final TaxiCallQuery owner;
	RouteQueryHandler(TaxiCallQuery owner)
	{
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 2002) {
			if (owner.routeProgress != null && owner.routeProgress.isShowing())
				UserApp.dismissDialog(owner.routeProgress);
			if (owner.routes != null && owner.routes.size() > 0) {
				// Only the first route is used; any other routes are ignored.
				RoutePlan route = owner.routes.get(0);
				String routeInfo = TaxiCallMapActivity.formatDistance(route.getDistance());
				owner.activity.showRouteInfo(routeInfo);
				owner.showRoute(route);
			} else {
				Toast.makeText(owner.activity, "查询路线失败，未找到适合的路线结果！", Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == 2004) {
			if (owner.routeProgress != null && owner.routeProgress.isShowing()) {
				UserApp.dismissDialog(owner.routeProgress);
			}
			Toast.makeText(owner.activity, "查询路线失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
