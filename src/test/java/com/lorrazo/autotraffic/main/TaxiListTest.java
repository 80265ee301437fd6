/*
 * Checks the taxi list that the main screen's call-taxi button opens. openList gets past the start
 * screens, sets my position and opens ZsTaxiCallListActivity; searchPlace picks a named place from
 * the search's choice dialog and waits until the list has refilled. The tests cover the first
 * timed refresh and its distance order, results by place and by map point, including an empty
 * area, and a call that needs a login followed by a one-time rating dialog.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.account.LoginActivity;
import com.lorrazo.autotraffic.taxi.TaxiOverlay;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.objmap.SelectMapPointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7-9: the taxi list from the main screen's call-taxi button; call and rate a taxi. */
@RunWith(RobolectricTestRunner.class)
public class TaxiListTest {

	/** The main screen with my position set by a long press, then its call-taxi button. */
	static ActivityController<ZsTaxiCallListActivity> openList(double x, double y) {
		MainIndexActivity main = AppTestSupport.startApp().get();
		// the guide goes by itself; the update that the start found is put off
		AppTestSupport.idle(MainIndexActivity.GUIDE_TIME);
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// My position is set directly, without a location fix or a long press.
		main.updateMyLocation(new GeoPoint2(x, y));
		main.findViewById(R.id.call_texi_btn).performClick();
		return AppTestSupport.next(main, ZsTaxiCallListActivity.class);
	}

	/** The list's place search: the named place becomes my position, the taxis round it are listed. */
	static void searchPlace(ZsTaxiCallListActivity list, String name) {
		list.searchText.setText(name);
		list.searchBtn.performClick();
		// Waits for a dialog that has a list view, so a progress dialog shown during the search is
		// not mistaken for the choice dialog.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter a = choices.getListView().getAdapter();
		int pick = 0;
		while (!name.equals(a.getItem(pick).toString())) pick++;
		shadowOf(choices).clickOnItem(pick);
		AppTestSupport.idle(100);
		// The search has finished only when the adapter exists and the progress dialog has been
		// cleared; either check alone can pass too early.
		AppTestSupport.waitFor(() -> list.adapter != null && list.progressDialog == null);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theListFillsItselfOnItsTwentySecondRefresh() {
		ZsTaxiCallListActivity list = openList(113.5767, 22.2707).get();
		// One second in, the list is still empty, which shows that it is not filled when it opens.
		AppTestSupport.idle(1000);
		assertNull(list.adapter);
		// the refresh thread wakes after 20 s of real time
		long start = System.currentTimeMillis();
		AppTestSupport.waitFor(() -> list.adapter != null);
		// The real wall-clock wait of more than 15 s shows that the refresh runs on real time and
		// not on Robolectric's scheduler.
		assertTrue(System.currentTimeMillis() - start > 15000);
		assertTrue(list.adapter.getCount() > 0);
		// more than 30 taxis round me: the 31 nearest are kept in distance order (those with a
		// marker slot of their own go last)
		assertEquals(31, list.adapter.getCount());
		double last = 0;
		for (PoiData t : list.adapter.items)
			if (t.tag == null) {
				String d = t.getName();
				// Converts the distance label to metres, for example "1.2公里" to 1200 and "850米" to
				// 850, so that metres and kilometres can be compared.
				double m = d.endsWith("公里") ? Double.parseDouble(d.replace("公里", "")) * 1000 : Double.parseDouble(d.replace("米", ""));
				assertTrue(last + " before " + d, last <= m);
				last = m;
			}
	}

	@Test
	public void taxisNearMyPositionAndNoneGivesTheToast() {
		ZsTaxiCallListActivity list = openList(113.4229, 22.2566).get();
		// Before the search, my position is still the x passed to openList.
		assertEquals(113.4229, list.myPosition.getX(), 1e-6);
		searchPlace(list, "拱北口岸");
		// After the search, my position takes the y of the chosen place.
		assertEquals(22.2245, list.myPosition.getY(), 1e-6);
		assertTrue(list.adapter.getCount() > 0);
		View row = list.adapter.getView(0, null, list.listView);
		assertTrue(text(row, R.id.taxi_name).startsWith("粤C-T"));
		assertTrue(text(row, R.id.taxi_distance), text(row, R.id.taxi_distance).matches("距离：[0-9.]+(米|公里)"));
		// my position picked on the map, out at sea: no taxis
		list.findViewById(R.id.findMylocal_btn).performClick();
		SelectMapPointActivity pick = AppTestSupport.next(list, SelectMapPointActivity.class).get();
		NmapMapView map = (NmapMapView) pick.findViewById(R.id.mapView);
		// The map is centred on a point at sea and touched at its centre. The long press drops a
		// point there, and clicking the last child, the newest view, confirms that point as my
		// position.
		map.setCenter(new GeoPoint2(113.30, 21.90));
		MainScreenTest.touch(map, map.getWidth() / 2, map.getHeight() / 2);
		map.performLongClick();
		map.getChildAt(map.getChildCount() - 1).performClick();
		AppTestSupport.idle(100);
		// The refresh label turns GONE when the search for the new point has ended, so the
		// position and the toast are checked after it.
		AppTestSupport.waitFor(() -> list.findViewById(R.id.tv_reflesh).getVisibility() == View.GONE);
		assertEquals(21.90, list.myPosition.getY(), 1e-3);
		assertTrue(((TextView) list.findViewById(R.id.mylocation_text)).getText().toString().startsWith("位置:"));
		assertEquals("附近没有的士信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCallNeedsTheLoginThenDialsAndTheRatingIsSent() {
		ActivityController<ZsTaxiCallListActivity> c = openList(113.4229, 22.2566);
		ZsTaxiCallListActivity list = c.get();
		searchPlace(list, "拱北口岸");
		View row = list.adapter.getView(0, null, list.listView);
		String plate = text(row, R.id.taxi_name);
		// logged out: the call opens the login first; log in there
		row.performClick();
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(info).getMessage().toString().contains(plate));
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(100);
		// While logged out, confirming the call leads to the login and the plate is not added to
		// recentTaxis.
		assertTrue(!TaxiOverlay.recentTaxis.containsKey(plate));
		LoginActivity login = AppTestSupport.next(list, LoginActivity.class).get();
		((EditText) login.findViewById(R.id.account_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.account_password)).setText("123456");
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		// logged in: the plate is kept, its icon changes, the phone is dialled
		row = list.adapter.getView(0, null, list.listView);
		row.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(100);
		assertTrue(TaxiOverlay.recentTaxis.containsKey(plate));
		for (PoiData t : list.adapter.items)
			if (plate.equals(t.getUid()))
				assertEquals(TaxiOverlay.activeIcons[t.tag == null ? 0 : (Integer) t.tag], shadowOf(t.getIcon()).getCreatedFromResId());
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertTrue(dial.getData().toString().startsWith("tel:138"));
		AppTestSupport.waitFor(() -> AppTestSupport.server().logLines().stream().anyMatch(l -> l.startsWith("call " + plate)));
		// The log line expected is "call <plate> (<number dialled>) by 1 ", using the number from
		// the dial intent's tel: URI.
		assertTrue(AppTestSupport.server().logLines().stream().anyMatch(l -> l.startsWith("call " + plate + " (" + dial.getData().getSchemeSpecificPart() + ") by 1 ")));
		// back on the list: the score dialog; OK sends the score and shows the reply
		c.pause().resume();
		AlertDialog score = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) score.findViewById(R.id.small_ratingbar)).setRating(5);
		assertTrue(((TextView) score.findViewById(R.id.score_tv)).getText().toString().startsWith("5.0分"));
		score.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(100);
		// The reply is a showing AlertDialog other than the rating dialog whose message contains
		// the rating word; each part is checked so a half-built dialog is not taken too early.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != score
				&& ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() != null
				&& shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("评分"));
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains(plate + "本次5.0分"));
		// the flag is spent: no second score dialog
		Dialog reply = ShadowDialog.getLatestDialog();
		// A second return must not open a new dialog: the latest dialog is still the same reply
		// object.
		c.pause().resume();
		assertSame(reply, ShadowDialog.getLatestDialog());
	}
}
