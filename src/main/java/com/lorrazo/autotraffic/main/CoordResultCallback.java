/*
 * Receives the result of converting one chosen POI's coordinates: a non-null point is written back
 * into that PoiInfo and passed to PoiSearchHelper.setMyPosition, while a null result reports an
 * app error instead.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.objmap.PoiInfo;

final class CoordResultCallback
	implements CoordConverter.OnGeoResultListener
{

	CoordResultCallback(PoiSearchHelper poisearchhelper, PoiInfo poiinfo)
	{
		owner = poisearchhelper;
		poi = poiinfo;
	}

	@Override
	public final void onGeoResult(GeoPoint2 geopoint2)
	{
		if (geopoint2 != null)
		{
			// X becomes the latitude string and Y the longitude, which setMyPosition later parses
			// back into a GeoPoint2.
			poi.setLat(Double.toString(geopoint2.getX()));
			poi.setLng(Double.toString(geopoint2.getY()));
			owner.setMyPosition(poi, poi.getName());
		} else
		{
			UserApp.getInstance()
				.notifyAppError("\u51FA\u73B0\u9519\u8BEF: \u5904\u7406\u5750\u6807\u5931\u8D25");
		}
	}

	final PoiSearchHelper owner;
	private final PoiInfo poi;
}
