/*
 * Opens nearby search from the main screen with a planted network location, then follows it to the
 * POI list, the no-data state, the switch-city offer and the nearby map. The location must be set
 * on the application before the app starts, because the main screen locates during its startup
 * idle. openNearby, openCategory and openStationMap build on each other, each returning the next
 * screen. openStationMap is public, so the AR test can start from the same map. Lists fill in
 * later, so every adapter read comes after a wait.
 */
package com.lorrazo.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.switchcity.SwitchCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Nearby places from the main screen's nearby button. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/** The device's fix, near Zhuhai station. */
	private static void locateAt(Context c, double x, double y) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(x);
		l.setLatitude(y);
		l.setTime(System.currentTimeMillis());
		// The location is stored as the provider's last known one rather than pushed to listeners,
		// so the screen that asks for it later reads it.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	/** The main screen with a fix at (x, y), then its nearby button. */
	private static NearbyQueryActivity openNearby(double x, double y) {
		// Set on the application, so the location already exists when the main screen is created.
		locateAt(RuntimeEnvironment.getApplication(), x, y);
		MainIndexActivity main = AppTestSupport.startApp().get();
		AppTestSupport.idle(3000); // the guide goes, then the main screen locates
		main.findViewById(R.id.right_layout).performClick(); // the nearby button
		return AppTestSupport.next(main, NearbyQueryActivity.class).get();
	}

	/** The nearby screen, then a category: the POI list. */
	private static PoiListActivity openCategory(String group, String child, double x, double y) {
		NearbyQueryActivity query = openNearby(x, y);
		// The query screen starts from the device's position, labelled 我的位置.
		assertEquals("我的位置", query.textBtView.getText().toString());
		ExpandableListAdapter a = query.resultList.getExpandableListAdapter();
		// Seven category groups. The requested group and child names must exist, because the
		// search loops have no bound of their own.
		assertEquals(7, a.getGroupCount());
		int g = 0;
		while (!group.equals(((java.util.Map<?, ?>) a.getGroup(g)).get("NAME"))) g++;
		// With every group collapsed, the flat position of group g equals g, so g serves as both
		// position and id.
		query.resultList.performItemClick(null, g, g);
		assertTrue(query.resultList.isGroupExpanded(g));
		int c = 0;
		while (!child.equals(((java.util.Map<?, ?>) a.getChild(g, c)).get("NAME"))) c++;
		// A fresh child view is clicked directly, and its click opens the POI list that is
		// returned.
		a.getChildView(g, c, false, null, query.resultList).performClick();
		return AppTestSupport.next(query, PoiListActivity.class).get();
	}

	/** The stations near 珠海站, then the first row: the nearby map, focused on it. */
	public static NearbyMapActivity openStationMap() {
		// The location lies near the station, so the station comes first in the list.
		PoiListActivity list = openCategory("交通", "火车站", 113.5480, 22.2170);
		AppTestSupport.waitFor(() -> list.listContents.getAdapter() != null);
		list.listContents.getAdapter().getView(0, null, list.listContents).performClick();
		return AppTestSupport.next(list, NearbyMapActivity.class).get();
	}

	/** The shown dialog with the title. */
	private static AlertDialog dialogTitled(String title) {
		// Waits until a showing dialog carries the title, then returns the first one that matches;
		// every shown dialog is read as an AlertDialog.
		AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
				&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
		return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
				&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().get();
	}

	/** The popup shown on the map. */
	private static View popup(ViewGroup map) {
		// Returns the first child that holds a popup title, or null when no popup is open.
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).findViewById(com.lorrazo.autotraffic_zs_taxi.R.id.tv_poi_title) != null) return map.getChildAt(i);
		return null;
	}

	@Test
	public void categoryGivesPoisByDistanceAndARowDials() {
		PoiListActivity list = openCategory("交通", "火车站", 113.5480, 22.2170);
		AppTestSupport.waitFor(() -> list.listContents.getAdapter() != null);
		ListAdapter rows = list.listContents.getAdapter();
		assertNotNull(rows);
		View row = rows.getView(0, null, list.listContents);
		// Each row's name is prefixed with its 1-based number.
		assertEquals("1.珠海站", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The pattern accepts 10 to 999 metres after 約; a distance under a kilometre is shown in
		// whole metres.
		assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().matches("约[1-9][0-9]{1,2}米"));
		row.findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		// ACTION_DIAL only fills in the dialler with the number and places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0756-8888666", dial.getDataString());
	}

	@Test
	public void aTypedKeywordWithoutPlacesShowsNoData() {
		NearbyQueryActivity query = openNearby(113.5480, 22.2170);
		query.searchText.setText("没有这个地方");
		// A keyword search opens the POI list just as a category does.
		query.searchButton.performClick();
		PoiListActivity list = AppTestSupport.next(query, PoiListActivity.class).get();
		AppTestSupport.waitFor(() -> list.noDataLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.noDataLayout.getVisibility());
		// The list view is hidden in favour of the no-data layout, not merely left empty.
		assertEquals(View.GONE, list.listContents.getVisibility());
		assertEquals("暂无数据", ((TextView) list.findViewById(R.id.no_data)).getText().toString());
	}

	@Test
	public void aFixInAnotherCityOffersToSwitchCityThenTheListSearchesThere() {
		// This location lies in another city, which makes the list offer to switch city.
		PoiListActivity list = openCategory("交通", "火车站", 113.3926, 22.5159);
		dialogTitled("切换城市").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "中山".equals(UserApp.getInstance().getCurCityName()));
		assertEquals("中山", UserApp.getInstance().getCurCityName());
		// The confirmation is recorded in the city info as 1.
		assertEquals(1, UserApp.getInstance().getCityInfoObject("locationConfirm"));
		assertTrue(list.queryResultView.getText().toString().startsWith("位置: "));
		// 中山's station, 2448 m away: in km to one decimal
		AppTestSupport.waitFor(() -> list.listContents.getAdapter() != null);
		View row = list.listContents.getAdapter().getView(0, null, list.listContents);
		assertEquals("1.中山站", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// 2448 m divided by 1000 gives 2.448, shown as 2.4.
		assertEquals("约2.4公里", ((TextView) row.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void rowOpensTheMapFocusedAndALongPressSearchesThere() {
		NearbyMapActivity map = openStationMap();
		// The idle lets the map open the popup of the tapped row.
		AppTestSupport.idle(500);
		// focused on the tapped row: its popup is open
		View popup = popup(map.mapController.mapView);
		assertEquals("珠海站", ((TextView) popup.findViewById(com.lorrazo.autotraffic_zs_taxi.R.id.tv_poi_title)).getText().toString());
		// its left button calls the place
		popup.findViewById(com.lorrazo.autotraffic_zs_taxi.R.id.imgbtn_left).performClick();
		// getNextStartedActivity consumes the dial intent, so the next intent read is the query
		// screen's.
		assertEquals("tel:0756-8888666", shadowOf(map).getNextStartedActivity().getDataString());
		// A long press opens the map's own popup, and a tap on that popup starts a nearby search
		// from the pressed point.
		map.mapController.mapView.performLongClick();
		map.popup.getRoot().performClick();
		// peek leaves the intent queued, so the get below can still read it.
		AppTestSupport.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent q = shadowOf(map).getNextStartedActivity();
		assertEquals(NearbyQueryActivity.class.getName(), q.getComponent().getClassName());
		// The short address of the pressed point is passed on as addrShort.
		assertNotNull(q.getStringExtra("addrShort"));
		// the title switches the city: its arrow shows, a tap opens the city picker
		assertEquals(View.VISIBLE, map.mapController.moreCityIcon.getVisibility());
		map.mapController.titleView.performClick();
		assertEquals(SwitchCityActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
