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

/** Job 31: the choose-place dialog of the taxi map (start/end) with its favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Test
	public void choosePlaceOffersOptionsAndFavourites() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		String city = UserApp.getInstance().getCurCityCode();
		List<String> picked = new ArrayList<>();
		FavoriteHelper.OnFavoriteSelectListener listener = fav -> picked.add(fav.getFavName());
		String[] options = {"使用我的位置", "从地图上选取"};

		FavoriteHelper.showChooseDialog(main, "出发地", "BUSCHANGE", city, listener, options);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dlg.getListView().getAdapter().getCount()); // the options, then 从收藏夹选择
		shadowOf(dlg).clickOnItem(0);
		assertEquals(List.of("使用我的位置"), picked);

		FavoriteHelper.showChooseDialog(main, "出发地", "BUSCHANGE", city, listener, options);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("您的收藏记录是空的", ShadowToast.getTextOfLatestToast());

		new FavoriteHelper.Favorite(main, "BUSCHANGE", city, "珠海金湾机场", "113.376,22.006",
				UserApp.getInstance().getUserName()).saveRemote(true);
		FavoriteHelper.showChooseDialog(main, "目的地", "BUSCHANGE", city, listener, options);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog favs = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("目的地", shadowOf(favs).getTitle().toString());
		shadowOf(favs).clickOnItem(0);
		assertEquals(List.of("使用我的位置", "珠海金湾机场"), picked);
	}
}
