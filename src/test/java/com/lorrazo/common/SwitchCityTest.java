/*
 * Opens the city picker from the main screen with a GPS location in place, then checks its list,
 * the located-city header, the search filter and the choice of a city. The located city is cleared
 * first, so the wait for it proves the picker located the device itself. Each search text then
 * narrows the same adapter. The final pick must update the app's current city, save its code and
 * close the picker.
 */
package com.lorrazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.switchcity.SwitchCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Switch city, from act://switchcity/ on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchCityTest {

	@Test
	public void listsLocatesFiltersAndPicks() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(113.54);
		fix.setLatitude(22.23);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Cleared so that the wait below can only end once the picker has resolved the location to
		// a city.
		UserApp.getInstance().setLocationCity("");

		UserApp.gotoUrl(main, "act://switchcity/?actRequestCode=0");
		SwitchCityActivity act = AppTestSupport.next(main, SwitchCityActivity.class).get();
		ListView list = act.findViewById(R.id.list_view);
		// Both conditions are awaited together, as the adapter alone does not show that the
		// located city is known.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && "珠海".equals(UserApp.getInstance().getLocationCity()));
		assertEquals(15, list.getAdapter().getCount()); // the located city, then 14 cities
		TextView header = row(list.getAdapter(), 0, list).findViewById(R.id.city_name);
		assertEquals("珠海", header.getText().toString());

		EditText search = act.findViewById(R.id.search);
		search.setText("s"); // PYCAP prefix: 上海, 深圳, 苏州
		// Four rows: the located-city header stays at row 0, followed by the three matches.
		assertEquals(4, list.getAdapter().getCount());
		// Row 1 is the first match under the header.
		row(list.getAdapter(), 1, list).findViewById(R.id.relative).performClick(); // 上海: not open yet
		assertEquals("正在上线中，敬请期待..", ShadowToast.getTextOfLatestToast());
		// A city that is not open yet only shows a toast, and the picker stays open.
		assertTrue(!act.isFinishing());

		search.setText("guangzhou"); // ENNAME, exact
		// Again the header plus one match, so row 1 is 广州.
		assertEquals(2, list.getAdapter().getCount());
		row(list.getAdapter(), 1, list).findViewById(R.id.relative).performClick();
		assertEquals("广州", UserApp.getInstance().getCurCityName());
		assertEquals("020", UserApp.getInstance().getCurCityCode());
		// The code is also saved under cur_code in the CITY_INFO preferences, not only held in
		// UserApp.
		assertEquals("020", act.getSharedPreferences("CITY_INFO", Context.MODE_PRIVATE).getString("cur_code", null));
		assertTrue(act.isFinishing());
	}

	private static android.view.View row(ListAdapter a, int i, ListView parent) {
		// Inflates a fresh row for position i, with nothing to recycle.
		return a.getView(i, null, parent);
	}
}
