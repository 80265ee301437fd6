/*
 * Plays out the taxi map's start-point pick. SelectMapPointActivity is started for a result, a
 * long press on the map opens a pick popup, and a tap on that popup returns the point. The
 * returned coordinates then feed AddressFinder.queryAddress twice: once to a result and once
 * cancelled by Back. One listener logs every callback, so any extra call would show up in its
 * list.
 */
package com.lorrazo.maps.objmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.GeoPoint2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Pick a point on a map, then get its address (and cancel a lookup with Back). */
@RunWith(RobolectricTestRunner.class)
public class SelectMapPointTest {
	@Test
	public void longPressPicksAPointWhoseAddressIsLookedUp() {
		Activity main = AppTestSupport.startApp().get();
		// As the taxi map's start picker does (TaxiCallQuery.startMapPicker).
		Intent it = new Intent(main, SelectMapPointActivity.class);
		// The title is shown in the bar, and param comes back unchanged in the result.
		it.putExtra("title", "选择出发地点");
		it.putExtra("param", "startPoint");
		main.startActivityForResult(it, 3001);
		SelectMapPointActivity pick = AppTestSupport.next(main, SelectMapPointActivity.class).get();
		assertEquals("选择出发地点", ((TextView) pick.findViewById(R.id.middle_title)).getText().toString());

		// A long press at the map's centre shows the pick popup there.
		pick.mapController.mapView.layout(0, 0, 480, 640);
		// The map is laid out before this, so its centre (240, 320) is a real point on it; the
		// down event gives the long press its position.
		MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 240, 320, 0);
		pick.mapController.mapView.dispatchTouchEvent(down);
		pick.mapController.mapView.performLongClick();
		assertEquals("点击即可选择此点", ((TextView) pick.pickPopup.getRoot().findViewById(R.id.tv_poi_title)).getText().toString());
		GeoPoint2 centre = pick.mapController.mapView.getMapCenter();
		// The picked point is the map centre, because the press landed on the centre pixel.
		assertEquals(centre.getX(), pick.pickedPoint.getX(), 1e-5);

		// A tap on the popup returns the point (x first) and the param.
		pick.pickPopup.getRoot().performClick();
		AppTestSupport.idle(100);
		assertTrue(pick.isFinishing());
		// The request code comes from the recorded start, while the result code and data come from
		// the picker itself.
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3001, r.requestCode);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent data = shadowOf(pick).getResultIntent();
		double x = data.getDoubleExtra("x", 0), y = data.getDoubleExtra("y", 0);
		// The coordinates come back as the double extras x and y, with x holding the longitude.
		assertEquals(113.4229, x, 0.001);
		assertEquals(22.2566, y, 0.001);
		assertEquals("startPoint", data.getStringExtra("param"));

		// Its address, as the taxi map asks for it (AddressFinder.queryAddress).
		List<String> got = new ArrayList<String>();
		// Each outcome appends one entry, so the list shows both which callbacks ran and how many
		// times.
		AddressFinder.GeoCoderListener l = new AddressFinder.GeoCoderListener() {
			public void onAddressResult(String city, String address, String detail) {
				got.add(city + "|" + address + "|" + detail);
			}

			public void onCancelled() {
				got.add("cancelled");
			}

			public void onFailed(String error) {
				got.add(error);
			}
		};
		AddressFinder.queryAddress(main, x, y, l);
		Dialog loading = ShadowDialog.getLatestDialog();
		// A loading dialog shows while the lookup runs, and it must be gone once the result
		// arrives.
		assertTrue(loading.isShowing());
		AppTestSupport.waitFor(() -> !got.isEmpty());
		// The result comes as city, address and detail, joined here with bars.
		assertEquals("[珠海市|香洲区 珠海大道|珠海大道附近]", got.toString());
		assertFalse(loading.isShowing());

		// Back cancels a lookup; nothing else reaches the listener, not even the timeout.
		got.clear();
		AddressFinder.queryAddress(main, x, y, l);
		// Back is sent to the loading dialog, which is the latest one shown.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Forty seconds of idle time let any pending timeout run; the single cancelled entry shows
		// that nothing fired after the cancel.
		AppTestSupport.idle(40000);
		assertEquals("[cancelled]", got.toString());
	}
}
