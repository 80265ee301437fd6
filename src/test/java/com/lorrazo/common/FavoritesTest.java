/*
 * Shows FavoriteHelper.showChooseDialog for a start place with two custom options. It picks the
 * favourites item while none are stored and checks that a toast appears and that the pick callback
 * is never called.
 */
package com.lorrazo.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.helpers.FavoriteHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The choose-place dialog of the taxi map (start/end), as TaxiCallQuery shows it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** The taxi map's test picks an option and a stored favourite; here: none stored yet. */
	@Test
	public void fromFavouritesWithNoneStoredGivesTheToast() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		String city = UserApp.getInstance().getCurCityCode();
		List<String> picked = new ArrayList<>();
		// The callback records each chosen favourite's name, so an empty list afterwards proves
		// nothing was picked.
		FavoriteHelper.showChooseDialog(main, "出发地", "BUSCHANGE", city, fav -> picked.add(fav.getFavName()),
				new String[] {"使用我的位置", "从地图上选取"});
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dlg.getListView().getAdapter().getCount()); // the options, then 从收藏夹选择
		// Index 2 comes after the two options passed in, so it is the favourites item.
		shadowOf(dlg).clickOnItem(2);
		assertEquals("您的收藏记录是空的", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), picked);
	}
}
