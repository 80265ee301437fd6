/*
 * Tests MainIndexActivity after a full AppTestSupport.startApp. They cover locating and the guide
 * cover, place search, voice input, long-press positions, the footer menu and buttons, and the
 * new-ad and unread-message counters. The tests read the activity's package-visible fields
 * (mapHelper, locator, locationPopup, locationMarker, searchText, searchBtn) besides its views,
 * and shared state through UserApp. Static helpers set the device's last network location, search
 * a view tree, send a tap and fill in the speech recogniser's dialog. Expected place names and
 * coordinates come from the data of AppTestSupport's StubServer.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iflytek.ui.RecognizerDialog;
import com.lorrazo.AppTestSupport;
import com.lorrazo.account.AccountActivity;
import com.lorrazo.account.LoginActivity;
import com.lorrazo.autotraffic.taxi.TaxiCallMapActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.ctact.CvActivity;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.nearby.NearbyQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-6: the main screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** The device's fix (network), GPS off. */
	static void fixAt(double x, double y) {
		// x is the longitude and y the latitude. Tests call this before startApp, so the app's
		// locating finds this location through the network provider while GPS reports off.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(x);
		l.setLatitude(y);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/**
	 * Looks only at direct children of parent, not deeper.
	 */
	static View withTag(ViewGroup parent, String tag) {
		for (int i = 0; i < parent.getChildCount(); i++)
			if (tag.equals(parent.getChildAt(i).getTag())) return parent.getChildAt(i);
		return null;
	}

	/**
	 * Sends a down and an up with the same time and position right away, so it reads as a tap, not
	 * a press. x and y are relative to v.
	 */
	static void touch(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Lets real time pass; the looper's clock does not move.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Speaks into the recogniser stand-in. */
	static void say(Dialog d, String words) {
		// The first EditText and the first Button of the recogniser dialog's window take the words
		// and confirm them.
		find(d.getWindow().getDecorView(), EditText.class).setText(words);
		find(d.getWindow().getDecorView(), Button.class).performClick();
	}

	static String text(MainIndexActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void locateMeShowsMyPositionAndTheGpsButtonOffersTheSettings() {
		fixAt(113.5530, 22.2245);
		MainIndexActivity main = AppTestSupport.startApp().get();
		View guide = main.findViewById(R.id.oper_guide_cover);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// the guide goes by itself, then locating starts: the fix is my position
		AppTestSupport.idle(MainIndexActivity.GUIDE_TIME);
		assertEquals(View.GONE, guide.getVisibility());
		// The location popup is attached to the map view itself.
		assertEquals(main.mapHelper.mapView, main.locationPopup.getRoot().getParent());
		// The shown text doubles as the failure message, so a wrong address is visible in the
		// report.
		assertTrue(text(main, R.id.mylocation_text), text(main, R.id.mylocation_text).contains("拱北口岸"));
		// my location: back to the fix, zoom 18 from below 15
		main.mapHelper.mapView.setCenter(new GeoPoint2(113.0, 22.0));
		main.mapHelper.mapView.setZoom(12);
		main.findViewById(R.id.mylocation_btn).performClick();
		assertEquals(113.5530, main.mapHelper.mapView.getMapCenter().getX(), 1e-6);
		assertEquals(18, main.mapHelper.mapView.getZoom());
		// locate: back to the position shown
		main.mapHelper.mapView.setCenter(new GeoPoint2(113.0, 22.0));
		main.findViewById(R.id.locate_btn).performClick();
		assertEquals(22.2245, main.mapHelper.mapView.getMapCenter().getY(), 1e-6);
		// GPS off (and the settings offered before): the dialog; cancel locates
		UserApp.getInstance().putCityInfo("INTENT_GPS_SETTING", "1");
		main.findViewById(R.id.position).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Cleared so the check below can only pass on a marker that cancelling created anew.
		main.locationMarker = null;
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle(100);
		assertEquals(22.2245, main.locationMarker.getY(), 1e-6);
	}

	@Test
	public void placeSearchMakesThePickMyPosition() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		// blank: the code's toast, no search
		main.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("\u8BF7\u8F93\u5165\u67E5\u8BE2\u7684\u8DEF\u6BB5\u540D\uFF01", ShadowToast.getTextOfLatestToast());
		main.searchText.setText("珠海大道");
		// With text in the box the button's tag is "search"; while the box is empty it is
		// "speech".
		assertEquals("search", main.searchBtn.getTag());
		// Two picks of the same place must leave one marker, not two.
		for (int round = 0; round < 2; round++) { // picked twice: one marker
			main.searchBtn.performClick();
			// The choices arrive in a list dialog once the background search returns; plain
			// dialogs without a list don't count.
			AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
			AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
			ListAdapter a = choices.getListView().getAdapter();
			assertTrue(a.getCount() > 1);
			int pick = 0;
			while (!"珠海大道".equals(a.getItem(pick).toString())) pick++;
			shadowOf(choices).clickOnItem(pick);
			AppTestSupport.idle(700);
		}
		NmapMapView map = main.mapHelper.mapView;
		assertEquals(1, pickMarkers(map));
		assertEquals("珠海大道", main.searchText.getText().toString());
		// The pick moves the map centre, the locator's search centre, the stored myPosGeo and the
		// saved keyword together.
		assertEquals(113.4229, main.mapHelper.mapView.getMapCenter().getX(), 1e-6);
		assertEquals(22.2566, main.locator.searchCenter.getY(), 1e-6);
		assertEquals(113.4229, ((GeoPoint2) UserApp.getInstance().getCityInfoObject("myPosGeo")).getX(), 1e-6);
		assertEquals("珠海大道", main.getSharedPreferences("keyword", 0).getString("keyword", null));
		assertTrue(text(main, R.id.mylocation_text).contains("珠海大道"));
		// a long press then moves my position: only its popup marks it, the pick's marker goes
		touch(map, map.getWidth() / 2 + 40, map.getHeight() / 2);
		assertTrue(map.performLongClick());
		assertEquals(0, pickMarkers(map));
		assertEquals(map, main.locationPopup.getRoot().getParent());
		// the server gone: the search's error is shown
		AppTestSupport.server().stop();
		main.searchBtn.performClick();
		AppTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("地点查询出错-"));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("地点查询出错-"));
	}

	/**
	 * Counts only the map's direct ImageView children drawn from mylocal_bg, which are the markers
	 * a pick adds.
	 */
	private static int pickMarkers(ViewGroup map) {
		int markers = 0;
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof ImageView && shadowOf(((ImageView) map.getChildAt(i)).getDrawable())
					.getCreatedFromResId() == R.drawable.mylocal_bg) markers++;
		return markers;
	}

	@Test
	public void voiceFillsTheSearchBox() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		assertEquals("speech", main.searchBtn.getTag());
		main.searchBtn.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RecognizerDialog);
		say(ShadowDialog.getLatestDialog(), "拱北口岸");
		assertEquals("拱北口岸", main.searchText.getText().toString());
		assertEquals("search", main.searchBtn.getTag());
		// nothing heard: the code's toast
		main.searchText.setText("");
		main.searchBtn.performClick();
		say(ShadowDialog.getLatestDialog(), "");
		assertEquals("无法获取到语音信息！", ShadowToast.getTextOfLatestToast());
		assertEquals("", main.searchText.getText().toString());
	}

	@Test
	public void longPressSetsMyPositionAndALaterTouchClearsIt() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		NmapMapView map = main.mapHelper.mapView;
		// A point 40 px right of and 30 px above the map's centre.
		int x = map.getWidth() / 2 + 40, y = map.getHeight() / 2 - 30;
		touch(map, x, y);
		assertTrue(map.performLongClick());
		// The map's own conversion of that pixel is what the selected point and the stored
		// myPosGeo must both equal.
		GeoPoint2 p = map.fromPixels(x, y);
		assertEquals(p.getX(), main.locator.selectedPoint.getX(), 1e-9);
		assertEquals(p.getY(), ((GeoPoint2) UserApp.getInstance().getCityInfoObject("myPosGeo")).getY(), 1e-9);
		View popup = main.locationPopup.getRoot();
		assertEquals(map, popup.getParent());
		AppTestSupport.idle(100);
		// After the idle the address lookup has added text beyond the position label.
		assertTrue(text(main, R.id.mylocation_text).length() > "位置:".length());
		// a touch right after keeps the popup, a later one clears the locate state
		touch(map, x, y);
		assertEquals(map, popup.getParent());
		sleep(750);
		touch(map, x, y);
		assertNull(main.locationMarker);
		assertNull(popup.getParent());
	}

	@Test
	public void menuAndButtonsGoWhereTheySay() {
		fixAt(113.5530, 22.2245);
		MainIndexActivity main = AppTestSupport.startApp().get();
		ViewGroup footer = (ViewGroup) main.findViewById(R.id.main_footer);
		main.findViewById(R.id.btn_showORhide).performClick();
		assertEquals(View.VISIBLE, footer.getVisibility());
		main.findViewById(R.id.footer_one).performClick();
		// Each getNextStartedActivity takes the oldest started intent off the queue, so every
		// click is checked against its own intent.
		assertEquals(ZsMoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.footer_two).performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_showORhide).performClick();
		// Menu items are found by their tag; opening one also hides the footer.
		withTag(footer, "act://com.lorrazo.autotraffic.taxi.TaxiCallMapActivity/?cap=地图叫车").performClick();
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(TaxiCallMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.footer_three).performClick();
		// Sharing goes through a chooser intent, which AppTestSupport's device activity accepts.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		// call taxi: the list, round my position
		main.updateMyLocation(new GeoPoint2(113.4229, 22.2566));
		main.findViewById(R.id.call_texi_btn).performClick();
		assertEquals(ZsTaxiCallListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(main.locator.selectedPoint, UserApp.getInstance().getCityInfoObject("TaxiList.myPosGeo"));
		// nearby: round my fix
		main.findViewById(R.id.position).performClick();
		main.findViewById(R.id.right_layout).performClick();
		Intent nearby = shadowOf(main).getNextStartedActivity();
		assertEquals(NearbyQueryActivity.class.getName(), nearby.getComponent().getClassName());
		assertEquals(113.5530, nearby.getDoubleExtra("x", 0), 1e-6);
		assertEquals(22.2245, nearby.getDoubleExtra("y", 0), 1e-6);
		// exit, confirmed
		main.findViewById(R.id.btn_showORhide).performClick();
		main.findViewById(R.id.footer_four).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming exit finishes the activity once the looper has run.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void guideTapStartsLocatingTheNewAdsAreMarkedAndUnreadMessagesCounted() {
		ActivityController<MainIndexActivity> c = AppTestSupport.startApp();
		MainIndexActivity main = c.get();
		View guide = main.findViewById(R.id.oper_guide_cover);
		// Tapping the cover hides it at once and starts the location overlay tracking, without
		// waiting for the guide's time.
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertTrue(main.mapHelper.locationOverlay.isTracking());
		// The new-ads count is stored as a string param by a background request; "0" is the
		// default while nothing has arrived.
		AppTestSupport.waitFor(() -> !"0".equals(UserApp.getInstance().getParam("newAds", "0")));
		assertEquals("2", UserApp.getInstance().getParam("newAds", "0"));
		// A new-ads count above zero puts the comm_dian mark on the ad button.
		assertEquals(R.drawable.comm_dian, shadowOf(main.findViewById(R.id.ad_update_iv).getBackground()).getCreatedFromResId());
		// logged in (account page, login), back on the main screen: the unread messages are counted
		main.findViewById(R.id.footer_two).performClick();
		AccountActivity acc = AppTestSupport.next(main, AccountActivity.class).get();
		acc.findViewById(R.id.btn_login).performClick();
		LoginActivity login = AppTestSupport.next(acc, LoginActivity.class).get();
		((EditText) login.findViewById(R.id.account_name)).setText("13800000002");
		((EditText) login.findViewById(R.id.account_password)).setText("123456");
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		// Resuming the main screen after login is what starts the unread-message count, kept per
		// user under a key that ends with the user name.
		c.pause().resume();
		AppTestSupport.waitFor(() -> UserApp.getInstance().getParam("APP_INFO.NEW_MSG_COUNT.13800000002", null) != null);
		assertEquals("2", UserApp.getInstance().getParam("APP_INFO.NEW_MSG_COUNT.13800000002", null));
		// the messages read (more screen), back again: none unread
		main.findViewById(R.id.footer_one).performClick();
		ZsMoreActivity more = AppTestSupport.next(main, ZsMoreActivity.class).get();
		more.findViewById(R.id.rel_set_set_msg).performClick();
		CvActivity messages = AppTestSupport.next(more, CvActivity.class).get();
		// The message list being there means the messages screen loaded them; resuming the main
		// screen then counts zero unread.
		AppTestSupport.waitFor(() -> messages.findViewById(R.id.ct_field_msglist) != null);
		c.pause().resume();
		AppTestSupport.waitFor(() -> "0".equals(UserApp.getInstance().getParam("APP_INFO.NEW_MSG_COUNT.13800000002", null)));
		assertEquals("0", UserApp.getInstance().getParam("APP_INFO.NEW_MSG_COUNT.13800000002", null));
	}
}
