/*
 * Handles a pick in the route choice dialog: it closes the dialog, puts the chosen route's name in
 * the search box and shows only that route on the map.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.ArrayList;
import java.util.List;

final class RouteChoiceListener implements DialogInterface.OnClickListener {
	final RouteSearchHelper host;
	RouteChoiceListener(RouteSearchHelper host) { this.host=host;}

	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
		// which indexes routes directly, because the dialog items come from toNameArray in the
		// same order.
		PoiData route=host.routes.get(which);
		host.activity.searchText.setText(route.getName());
		host.activity.mapController.poiOverlay.clearItems();
		List<PoiInfo> rList = new ArrayList<PoiInfo>();
		PoiInfo poi = new PoiInfo();
		poi.setPoiId(route.getName());
		poi.setCategory(route.getSubtitle());
		poi.setName(route.getUid());
		poi.setLat(Double.toString(route.getPoint().getX()));
		poi.setLng(Double.toString(route.getPoint().getY()));
		rList.add(poi);
		host.activity.mapController.showPois(rList, 0, false, false, 1);
	}
}
