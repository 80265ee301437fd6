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
		// On 2002 (route found) the progress dialog is closed and only the first route is drawn,
		// with its distance shown as text.
		if (msg.what == 2002) {
			if (((TaxiCallQuery)owner).routeProgress != null && ((TaxiCallQuery)owner).routeProgress.isShowing())
				UserApp.dismissDialog(((TaxiCallQuery)owner).routeProgress);
			if (((TaxiCallQuery)owner).routes != null && ((TaxiCallQuery)owner).routes.size() > 0) {
				RoutePlan route = (RoutePlan)((TaxiCallQuery)owner).routes.get(0);
				String routeInfo = TaxiCallMapActivity.formatDistance(route.getDistance());
				((TaxiCallQuery)owner).activity.showRouteInfo(routeInfo);
				((TaxiCallQuery)owner).showRoute(route);
			} else {
				Toast.makeText(((TaxiCallQuery)owner).activity, "查询路线失败，未找到适合的路线结果！", 0).show();
			}
		} else if (msg.what == 2004) {
			// On 2004 (query failed) the dialog is closed the same way and the user is asked to
			// retry.
			if (((TaxiCallQuery)owner).routeProgress != null && ((TaxiCallQuery)owner).routeProgress.isShowing()) {
				UserApp.dismissDialog(((TaxiCallQuery)owner).routeProgress);
			}
			Toast.makeText(((TaxiCallQuery)owner).activity, "查询路线失败，请重试！", 0).show();
		}
	}
}
