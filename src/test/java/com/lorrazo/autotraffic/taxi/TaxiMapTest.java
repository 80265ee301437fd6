/*
 * Checks the taxi map from the app's start. openMap sets a location fix on both providers, starts
 * the app, opens TaxiCallMapActivity from the main screen's menu and, in the home city, waits for
 * the taxi markers; the results are kept in main, mapc and map for the other helpers. tapTaxi,
 * lockTaxi, find, waitForDialog, click and sendChoice step through marker taps and the dialog
 * chain. The tests cover the taxi list, routes and prices, favourites, company phones, locking,
 * feedback, cancelling, map controls, distance formatting, a city switch and the rules page.
 */
package com.lorrazo.autotraffic.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.helpers.FavoriteHelper;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.objmap.PoiInfo;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 10, the taxi map, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TaxiMapTest {
	/**
	 * Set by openMap; the activity the map was opened from.
	 */
	private MainIndexActivity main;
	/**
	 * Set by openFromMenu, which every test reaches through openMap; lockTaxi uses it to pause and
	 * resume the map.
	 */
	private ActivityController<TaxiCallMapActivity> mapc;
	/**
	 * The map activity of mapc, read by every helper after openFromMenu.
	 */
	private TaxiCallMapActivity map;

	/** My position at 珠海市人民政府; the app started; the taxi map opened from the main screen's menu, its taxis shown. */
	private TaxiCallMapActivity openMap() {
		return openMap(113.5767, 22.2707, false);
	}

	/** As openMap with my fix at (x, y); in another city the switch prompt comes first, with no taxis to wait for. */
	private TaxiCallMapActivity openMap(double x, double y, boolean anotherCity) {
		// Both providers get the same fix with the current time, so the app gets this position
		// whichever provider it reads.
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location at = new Location(p);
			at.setLongitude(x);
			at.setLatitude(y);
			at.setTime(System.currentTimeMillis());
			lm.setProviderEnabled(p, true);
			lm.setLastKnownLocation(p, at);
		}
		main = AppTestSupport.startApp().get();
		openFromMenu();
		if (!anotherCity) {
			// Only in the home city are taxis loaded; in another city the switch prompt comes
			// first and poiOverlays would stay null.
			AppTestSupport.waitFor(() -> map.mapManager.poiOverlays != null);
			assertNotNull("taxis shown", map.mapManager.poiOverlays);
		}
		return map;
	}

	/** The main screen's menu, 地图叫车. */
	private void openFromMenu() {
		// The menu is expanded first, then its items are told apart only by their tag string;
		// every item whose tag matches is clicked.
		ViewGroup footer = (ViewGroup) main.findViewById(R.id.main_footer);
		main.findViewById(R.id.btn_showORhide).performClick();
		for (int i = 0; i < footer.getChildCount(); i++)
			if ("act://com.lorrazo.autotraffic.taxi.TaxiCallMapActivity/?cap=地图叫车".equals(footer.getChildAt(i).getTag()))
				footer.getChildAt(i).performClick();
		mapc = AppTestSupport.next(main, TaxiCallMapActivity.class);
		map = mapc.get();
	}

	/** As openMap, with me standing where the stand-in's taxi nearest to 珠海市人民政府 is now; returns that taxi. */
	private PoiData openMapByATaxi() throws Exception {
		// Asks the server directly, with the same query the map makes, for the taxis near 珠海市人民政府.
		URL url = new URL("http://127.0.0.1:" + AppTestSupport.server().getPort()
				+ "/ct/utf8cv.nx?cvId=710001&type=9&city=0756&x=113.5767&y=22.2707");
		JSONArray nearest = new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONArray("TaxiInfos").getJSONArray(0);
		// In the nearest taxi's row, index 4 is taken as x, index 3 as y and index 2 as the plate
		// matched against getUid.
		openMap(nearest.getDouble(4), nearest.getDouble(3), false);
		for (PoiData taxi : map.mapManager.poiOverlays)
			if (taxi.getUid().equals(nearest.getString(2))) return taxi;
		throw new AssertionError("no taxi " + nearest);
	}

	/** The shown dialog whose message or title holds the text (searches show progress dialogs on top). */
	private static AlertDialog find(String text) {
		// Looks through all dialogs ever shown and skips any no longer showing; the first match on
		// message or title is returned, and null when none matches.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing()) {
				CharSequence m = shadowOf((AlertDialog) d).getMessage(), t = shadowOf((AlertDialog) d).getTitle();
				if ((m != null && m.toString().contains(text)) || (t != null && t.toString().contains(text)))
					return (AlertDialog) d;
			}
		return null;
	}

	private static AlertDialog waitForDialog(String text) {
		AppTestSupport.waitFor(() -> find(text) != null);
		assertNotNull(text, find(text));
		// find is called again because the lambda's result cannot be passed out.
		return find(text);
	}

	/** Taps the taxi's marker, then its popup: the vehicle info. */
	private AlertDialog tapTaxi(PoiData taxi) {
		ViewGroup mapView = map.markerHelper.mapView;
		// Marker views are matched by their layout point being the same object as the taxi's
		// point, not an equal one; only views with a click listener are clicked.
		for (int i = 0; i < mapView.getChildCount(); i++)
			if (((MapView.LayoutParams) mapView.getChildAt(i).getLayoutParams()).point == taxi.getPoint()
					&& mapView.getChildAt(i).hasOnClickListeners())
				mapView.getChildAt(i).performClick();
		// The popup added by the marker click is the last child of the map view.
		mapView.getChildAt(mapView.getChildCount() - 1).performClick();
		return waitForDialog("车辆信息");
	}

	/** The taxi called from its popup; back from the call, 是 to "是否成功叫车?": the next search locks it. */
	private void lockTaxi(PoiData taxi) {
		click(tapTaxi(taxi), AlertDialog.BUTTON_POSITIVE);
		AlertDialog called = waitForDialog("是否成功叫车?");
		// A pause and resume stands for coming back from the phone call before the question is
		// answered.
		mapc.pause().resume();
		click(called, AlertDialog.BUTTON_NEGATIVE);
		// tipLayout2 turning visible shows that the taxi is locked.
		AppTestSupport.waitFor(() -> map.findViewById(R.id.tipLayout2).getVisibility() == View.VISIBLE);
	}

	/** Clicks the button of the dialog and lets its listener run. */
	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Lets work posted by the button's listener run before the next step reads its result.
		AppTestSupport.idle(100);
	}

	/** Picks a choice of the dialog with the title and sends it. */
	private static void sendChoice(String title, int which) {
		AlertDialog choices = waitForDialog(title);
		shadowOf(choices).clickOnItem(which);
		// After the item is picked, the choice is sent with the negative button, and the
		// confirmation is awaited.
		click(choices, AlertDialog.BUTTON_NEGATIVE);
		waitForDialog("你的请求系统已经接受");
	}

	@Test
	public void taxisAroundMeAreShownRefreshedAndATapGivesTheVehicleAndTheCall() {
		openMap();
		assertTrue(map.mapManager.poiOverlays.size() > 0);
		// more than 30 taxis round me: the 31 nearest are kept, nearest first
		List<PoiInfo> taxis = map.mapManager.taxiList;
		assertEquals(31, taxis.size());
		for (int i = 1; i < taxis.size(); i++)
			assertTrue(taxis.get(i - 1).getDistance() + " before " + taxis.get(i).getDistance(),
					taxis.get(i - 1).getDistance() <= taxis.get(i).getDistance());
		// A refresh timer that is set and not stopped means the next search is already scheduled.
		assertTrue("next search in 20 s", !map.mapManager.stopped && map.mapManager.refreshTimer != null);
		AlertDialog info = tapTaxi(map.mapManager.poiOverlays.get(0));
		String msg = shadowOf(info).getMessage().toString();
		assertTrue(msg, msg.startsWith("车牌：粤C-T") && msg.contains("是否电话联系司机?"));
		click(info, AlertDialog.BUTTON_POSITIVE);
		assertNotNull("the call URL opens its screen", shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void routeFromMyLocationToAPickedPointGivesDistanceAndDayAndNightPrices() {
		openMap();
		map.findViewById(R.id.selectStartBtn).performClick();
		shadowOf(waitForDialog("出发地")).clickOnItem(0);
		AppTestSupport.waitFor(() -> map.startEdit.getTag() != null);
		// The start point is stored in the tag as "x,y", here the fix set by openMap.
		assertEquals("113.5767,22.2707", map.startEdit.getTag());
		map.findViewById(R.id.selectEndBtn).performClick();
		shadowOf(waitForDialog("目的地")).clickOnItem(1);
		Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
		// The point picker's result is fed back by hand with the "endPoint" param, as the picker
		// would return it.
		shadowOf(map).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("x", 113.553).putExtra("y", 22.2245).putExtra("param", "endPoint"));
		AppTestSupport.waitFor(() -> map.endEdit.getTag() != null);
		assertTrue(map.endEdit.getText().length() > 0);
		map.findViewById(R.id.routeQueryBtn).performClick();
		AppTestSupport.waitFor(() -> map.priceLayout.getVisibility() == View.VISIBLE);
		// The start price reads 10元 before the day/night toggle and 12元 after it.
		assertEquals("10元", map.startPriceText.getText().toString());
		String summary = map.routeSummaryText.getText().toString();
		assertTrue(summary, summary.contains("全程 " + map.currentPrice.getDistance() + " 公里,共计 " + map.currentPrice.getResDay() + " 元"));
		map.findViewById(R.id.daynightpriceBtn).performClick();
		assertEquals("12元", map.startPriceText.getText().toString());
	}

	/** Start and end typed, each found by the place search: a second route takes its own places. */
	@Test
	public void aSecondRouteByTypedNamesTakesItsOwnPlaces() {
		openMap();
		routeBetween("拱北口岸", "情侣路", 113.5530, 113.5837);
		routeBetween("珠海市人民医院", "唐家湾", 113.5350, 113.5430);
	}

	/** Types both names and queries the route; each name matches one place, so no choice is offered. */
	private void routeBetween(String from, String to, double fromX, double toX) {
		map.startEdit.setText(from);
		map.endEdit.setText(to);
		map.findViewById(R.id.routeQueryBtn).performClick();
		// The wait ends on either outcome, a choice dialog or the stored end point, so the asserts
		// that follow can fail clearly instead of waiting.
		AppTestSupport.waitFor(() -> find("选择") != null || Math.abs(pointX("ENDGEO") - toX) < 1e-6);
		assertNull(find("选择出发地"));
		assertNull(find("选择目的地"));
		assertEquals(fromX, pointX("STARTGEO"), 1e-6);
		assertEquals(toX, pointX("ENDGEO"), 1e-6);
	}

	/** The x of the route's start or end point that the query stored. */
	private static double pointX(String key) {
		Object p = UserApp.getInstance().getCityInfoObject(key);
		// Returns 0 when nothing is stored under the key or the value is not a GeoPoint2.
		return p instanceof GeoPoint2 ? ((GeoPoint2) p).getX() : 0;
	}

	@Test
	public void aFavouriteGivesTheEndAndItsPoint() {
		openMap();
		// The favourite's content holds four lines: name, address, x and y. It is saved before the
		// end dialog is opened so that its list includes it.
		new FavoriteHelper.Favorite(map, "BUSCHANGE", UserApp.getInstance().getCurCityCode(), "珠海金湾机场",
				"珠海金湾机场\n金湾区 机场路\n113.376\n22.006", UserApp.getInstance().getUserName()).saveRemote(true);
		map.findViewById(R.id.selectEndBtn).performClick();
		// Item 2 of the end dialog opens the favourites list, where item 0 is the one just saved;
		// its x and y become the tag "113.376,22.006".
		shadowOf(waitForDialog("目的地")).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("珠海金湾机场", map.endEdit.getText().toString());
		assertEquals("113.376,22.006", map.endEdit.getTag());
	}

	@Test
	public void callTaxiCompanyPhonesOfTheCityAndARowDials() {
		openMap();
		map.findViewById(R.id.callTaxiBtn).performClick();
		AppTestSupport.waitFor(() -> map.companyItems != null);
		AlertDialog list = waitForDialog("叫车电话");
		View row = list.getListView().getAdapter().getView(0, null, list.getListView());
		assertEquals("珠海出租车电召中心 - 0756-2888888", ((TextView) row.findViewById(R.id.companyPhone)).getText().toString());
		row.findViewById(R.id.phonedialBtn).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The dash is dropped from the number: "0756-2888888" is dialled as "tel:07562888888".
		assertEquals("tel:07562888888", dial.getData().toString());
	}

	@Test
	public void lockedTaxiShowsPlateAndDistanceAsksIfBoardedAndSendsFeedback() throws Exception {
		PoiData taxi = openMapByATaxi();
		lockTaxi(taxi);
		assertEquals(taxi.getUid(), ((TextView) map.findViewById(R.id.tipText2)).getText().toString());
		String distance = ((TextView) map.findViewById(R.id.tipText3)).getText().toString();
		// The regex requires a whole number of at least 1 with no leading zero.
		assertTrue(distance, distance.matches("距离：[1-9]\\d*"));
		assertEquals("the zoom the return to the map set", 15, map.markerHelper.mapView.getZoom());
		// I stand by the taxi: have I boarded?
		click(waitForDialog("你是否已经上车?"), AlertDialog.BUTTON_POSITIVE);
		sendChoice("问题反馈", 1);
		assertEquals(View.GONE, map.callButton.getVisibility());
		assertTrue(AppTestSupport.server().logLines().stream().anyMatch(l -> l.contains("车辆没往这个方向驶来")));
	}

	@Test
	public void backWhileCallingAsksToStopThenSendsTheReason() {
		openMap();
		lockTaxi(map.mapManager.poiOverlays.get(0));
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button of the stop confirm goes on to the reason choice; sending it cancels
		// the call without closing the map.
		click(waitForDialog("你真的需要终止本次招车服务吗?"), AlertDialog.BUTTON_NEGATIVE);
		sendChoice("取消招车原因", 4);
		// An empty callButton tag marks that no call is in progress, so the next back key closes
		// the map.
		assertTrue(!map.isFinishing() && map.callButton.getTag() == null);
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(map.isFinishing());
	}

	@Test
	public void zoomRecentreAndPanelToggle() {
		openMap();
		ViewGroup zoom = (ViewGroup) map.findViewById(R.id.ZoomControls);
		int z = map.markerHelper.mapView.getZoom();
		// Child 1 zooms in and child 0 zooms out: one step in and two steps out leave z - 1.
		zoom.getChildAt(1).performClick();
		assertEquals(z + 1, map.markerHelper.mapView.getZoom());
		zoom.getChildAt(0).performClick();
		zoom.getChildAt(0).performClick();
		assertEquals(z - 1, map.markerHelper.mapView.getZoom());
		map.markerHelper.mapView.setZoom(10);
		// Starting from zoom 10, the button sets zoom 18 and centres the map on lastGeoPoint.
		map.findViewById(R.id.trafficZoomBtn).performClick();
		assertEquals(18, map.markerHelper.mapView.getZoom());
		assertEquals(map.markerHelper.lastGeoPoint.getX(), map.markerHelper.mapView.getMapCenter().getX(), 1e-6);
		View panel = map.findViewById(R.id.bottomlayout);
		map.findViewById(R.id.panelToggle).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		map.findViewById(R.id.panelToggle).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	/** The route's km figure: one decimal, cut (not rounded). */
	@Test
	public void distanceIsShownInKilometresCutToOneDecimal() {
		// Metres are divided by 1000 and cut to one decimal: 850 gives 0.85 and "0.8"; 1999 gives
		// 1.999 and "1.9".
		assertEquals("0.8", TaxiCallMapActivity.formatDistance(850));
		assertEquals("1.9", TaxiCallMapActivity.formatDistance(1999));
		assertEquals("12.3", TaxiCallMapActivity.formatDistance(12345));
	}

	@Test
	public void aFixInAnotherCityOffersToSwitchToItAndSuzhouHasTheQueryButton() {
		// A fix in 苏州 with anotherCity set, so openMap does not wait for taxis that never load
		// there.
		openMap(120.6196, 31.2994, true);
		click(waitForDialog("是否要使“苏州市”成为当前城市？"), AlertDialog.BUTTON_POSITIVE);
		AppTestSupport.waitFor(() -> "0512".equals(UserApp.getInstance().getCurCityCode()));
		assertEquals("0512", UserApp.getInstance().getCurCityCode());
		assertEquals(UserApp.getInstance().getCurCityName(), map.titleText.getText().toString());
		// the taxi map opened again, in 苏州: the query button opens the taxi map, after the login
		openFromMenu();
		assertEquals(View.VISIBLE, map.findViewById(R.id.taxiQuery).getVisibility());
		map.findViewById(R.id.taxiQuery).performClick();
		// The query button opens the login first, with returnurl pointing back to the taxi map and
		// checkLogin=1.
		assertEquals("act://com.lorrazo.autotraffic.taxi.TaxiCallMapActivity/?checkLogin=1&checkLoginName=叫车",
				shadowOf(map).getNextStartedActivity().getStringExtra("returnurl"));
	}

	/** Job 11: the rules page from the stop confirm's link; a section opens and closes. */
	@Test
	public void rulesPageOpensAndClosesItsSections() {
		openMap();
		lockTaxi(map.mapManager.poiOverlays.get(0));
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Clicking the stop confirm's view opens the rules page instead of answering the confirm.
		shadowOf(waitForDialog("你真的需要终止本次招车服务吗?")).getView().performClick();
		AboutTaxiActivity about = AppTestSupport.next(map, AboutTaxiActivity.class).get();
		AppTestSupport.waitFor(() -> about.findViewById(R.id.default_about1_body) != null);
		View body = about.findViewById(R.id.default_about1_body);
		assertEquals(View.GONE, body.getVisibility());
		about.findViewById(R.id.default_about1_title).performClick();
		AppTestSupport.idle(100);
		assertEquals(View.VISIBLE, body.getVisibility());
		about.findViewById(R.id.default_about1_title).performClick();
		AppTestSupport.idle(100);
		assertEquals(View.GONE, body.getVisibility());
		assertEquals("电召出租规则说明", ((TextView) about.findViewById(R.id.middle_title)).getText().toString());
	}
}
