/*
 * Handles a pick from the POI choice list: it closes the dialog, takes the POI at the chosen index
 * and sends its point to a CoordConverter, whose CoordResultCallback then sets the position.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.List;

final class PoiChoiceListener implements android.content.DialogInterface.OnClickListener {

	PoiChoiceListener(PoiSearchHelper poisearchhelper, List list) {
		owner = poisearchhelper;
		poiList = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
		// which indexes the same list that toNameArray turned into labels, so the picked row maps
		// straight to its PoiInfo.
		PoiInfo poiinfo = (PoiInfo) poiList.get(which);
		GeoPoint2 geopoint2 = poiinfo.toGeoPoint();
		CoordResultCallback coordresultcallback = new CoordResultCallback(
				owner, poiinfo);
		(new CoordConverter(owner.mainActivity, coordresultcallback))
				.convert(geopoint2);
	}

	final PoiSearchHelper owner;
	private final List poiList;
}
