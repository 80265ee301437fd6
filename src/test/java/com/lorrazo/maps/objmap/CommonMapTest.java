/*
 * Exercises the common map and the POI map, both fed two parsed places that are put into the city
 * info before the screen opens. The helpers collect the views pinned to the map, meaning markers
 * and popups that carry MapView layout params, and read the title of the last popup, so each tap
 * is judged by the popup it opens. The first test follows one CommonMapActivity through the URL's
 * point and title, a marker tap, the road-video layer, a video, a new intent to the running
 * instance and a launch with no parameters. The second test checks focusing, district centring and
 * locating on the POI map.
 */
package com.lorrazo.maps.objmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.video.PlayVideoActivity;
import com.lorrazo.maps.nmap.NmapMapView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The common map and the POI map screens. */
@RunWith(RobolectricTestRunner.class)
public class CommonMapTest {
	/** Two places as the server's type=8 search lists them (key 5, x 6, y 7). */
	static List<PoiInfo> places() throws Exception {
		// Each row goes through parseIconPoi as a server row would. The hospital lies at x
		// 113.5350 and the port at x 113.5530, values later asserted as map centres.
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (String row : new String[] {"['珠海市人民医院','医院',300,'0756-2222569','HOSP','h1','113.5350','22.2560']",
				"['拱北口岸','交通设施',900,'','PORT','p1','113.5530','22.2245']"}) {
			PoiInfo p = new PoiInfo();
			p.parseIconPoi(new JSONArray(row));
			list.add(p);
		}
		return list;
	}

	/**
	 * Keeps only children laid out with MapView.LayoutParams, in child order. Overlays are drawn
	 * rather than added as children, so they are counted separately through getOverlays.
	 */
	static List<View> shownAt(NmapMapView map) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).getLayoutParams() instanceof MapView.LayoutParams) views.add(map.getChildAt(i));
		return views;
	}

	/** Title and subtitle of the popup shown last. */
	static String popupTitle(NmapMapView map) {
		// Later matches overwrite earlier ones, so the last popup in child order wins. The result
		// is null when no popup is shown.
		String last = null;
		for (View v : shownAt(map))
			if (v.findViewById(R.id.tv_poi_title) != null)
				last = ((TextView) v.findViewById(R.id.tv_poi_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_poi_subtitle)).getText();
		return last;
	}

	@Test
	public void commonMapShowsThePointThePlacesAndTheRoadVideoLayer() throws Exception {
		Activity main = AppTestSupport.startApp().get();
		// The places must be in the city info before the screen opens; the two markers asserted
		// below come from them.
		UserApp.getInstance().putCityInfo("POI_INFO_DATA_LIST", places());
		AppUrlManager.gotoURL(main, null, "act://com.lorrazo.maps.objmap.CommonMapActivity/?mapX=113.5767&mapY=22.2707"
				+ "&coordType=0&showPoiLinkLine=YES&title=" + HttpClientUtil.urlEncode("医院"));
		ActivityController<CommonMapActivity> controller = AppTestSupport.next(main, CommonMapActivity.class);
		CommonMapActivity map = controller.get();
		NmapMapView view = map.mapController.mapView;
		assertEquals("医院", ((TextView) map.findViewById(R.id.middle_title)).getText().toString());
		assertEquals(17, view.getZoom());
		assertEquals(113.5767, view.getMapCenter().getX(), 1e-6);
		// One marker per place from places().
		assertEquals(2, shownAt(view).size());
		assertEquals(2, view.getOverlays().size()); // my location and the link line
		// A tap on a marker shows the place's popup.
		shownAt(view).get(1).performClick();
		// Markers follow the order of places(), so index 1 is the port row.
		assertEquals("拱北口岸|交通设施", popupTitle(view));

		// The layer menu turns the road videos on; a video's popup plays it.
		map.findViewById(R.id.layer).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the layer menu is the road-video layer, and the choice takes effect only
		// through the positive button.
		shadowOf(menu).clickOnItem(0);
		menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(100);
		// The choice is stored as an app parameter, "1" for on, with "0" as the default.
		assertEquals("1", UserApp.getInstance().getParam("APP_CONFIG.MAP_LAYERS.ROAD_VIDEO", "0"));
		// The road-video markers do not appear at once, so the test waits for five pinned views
		// before tapping one.
		AppTestSupport.waitFor(() -> shownAt(view).size() == 5);
		assertEquals(5, shownAt(view).size());
		shownAt(view).get(4).performClick();
		assertEquals("情侣中路监控|道路视频监控", popupTitle(view));
		// Tapping the video marker added its popup as a further child, so index 5 now exists, and
		// a tap on it starts the player.
		shownAt(view).get(5).performClick();
		Intent video = shadowOf(map).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
		// The URL travels in the extra named vedioUrl, spelt that way.
		assertEquals("http://video.example.com/zh/qinglv.mp4", video.getStringExtra("vedioUrl"));

		// The running map reopened with another point and title shows them.
		AppUrlManager.gotoURL(main, null, "act://com.lorrazo.maps.objmap.CommonMapActivity/?mapX=113.5530&mapY=22.2245"
				+ "&coordType=0&title=" + HttpClientUtil.urlEncode("口岸"));
		// The second URL starts no new map. Its intent reaches the running instance through pause,
		// newIntent and resume, which must then show the new title and centre on the port.
		controller.pause().newIntent(shadowOf(main).getNextStartedActivity()).resume();
		assertEquals("口岸", ((TextView) map.findViewById(R.id.middle_title)).getText().toString());
		assertEquals(113.5530, view.getMapCenter().getX(), 1e-6);

		// Opened with no parameters at all, the map still shows.
		AppUrlManager.gotoURL(main, null, "act://com.lorrazo.maps.objmap.CommonMapActivity");
		// With no query string at all, the screen must still build its layer button without mapX,
		// mapY or title.
		CommonMapActivity plain = AppTestSupport.next(main, CommonMapActivity.class).get();
		assertEquals(View.VISIBLE, plain.findViewById(R.id.layer).getVisibility());
	}

	@Test
	public void poiMapFocusesAPlaceCentresOnADistrictAndLocatesMe() throws Exception {
		Activity main = AppTestSupport.startApp().get();
		UserApp.getInstance().putCityInfo("POI_INFO_DATA_LIST", places());
		// focusPoiId names the hospital row from places(), so the screen opens that row's popup
		// and centres on it.
		AppUrlManager.gotoURL(main, null, "act://com.lorrazo.maps.objmap.PoiMapActivity/?focusPoiId=HOSP%3Ah1");
		PoiMapActivity map = AppTestSupport.next(main, PoiMapActivity.class).get();
		AppTestSupport.idle(100);
		NmapMapView view = map.mapController.mapView;
		assertEquals("珠海市人民医院|医院", popupTitle(view));
		assertEquals(113.5350, view.getMapCenter().getX(), 1e-6);

		// The area drawer lists Zhuhai's districts; 香洲区 centres the map there.
		GridView grid = (GridView) map.findViewById(R.id.gridview);
		// Four entries in the area grid, and entry 1 is 香洲区.
		assertEquals(4, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(1, null, grid);
		assertEquals("香洲区", ((TextView) item.findViewById(R.id.area_name)).getText().toString());
		item.performClick();
		assertEquals(113.531410, view.getMapCenter().getX(), 1e-6);
		assertEquals(22.254253, view.getMapCenter().getY(), 1e-6);
		// A district tap moves the map to that district's centre at zoom 13, wider than the 17
		// used for a single point.
		assertEquals(13, view.getZoom());

		// Locate me: the map goes to the device's fix, zoomed in.
		LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(113.5767);
		fix.setLatitude(22.2707);
		fix.setTime(System.currentTimeMillis());
		// The location is pushed before the tap, so locating has a position to go to.
		shadowOf(lm).simulateLocation(fix);
		map.findViewById(R.id.position).performClick();
		AppTestSupport.idle(100);
		assertEquals(113.5767, view.getMapCenter().getX(), 1e-6);
		assertEquals(22.2707, view.getMapCenter().getY(), 1e-6);
		// Only a lower bound is fixed for the zoom after locating.
		assertTrue(view.getZoom() >= 16);
		// The location overlay must hold the position too, not only the map centre.
		assertNotNull(map.mapController.locationOverlay.getLocation());
	}
}
