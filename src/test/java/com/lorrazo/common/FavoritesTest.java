package com.lorrazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lorrazo.AppTestSupport;
import com.lorrazo.account.AccountActivity;
import com.lorrazo.account.LoginActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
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

/** Job 31: the choose-place dialog of the taxi map (start/end), as TaxiCallQuery shows it. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** The taxi map's test picks an option and a stored favourite; here: none stored yet. */
	@Test
	public void fromFavouritesWithNoneStoredGivesTheToast() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		String city = UserApp.getInstance().getCurCityCode();
		List<String> picked = new ArrayList<>();
		FavoriteHelper.showChooseDialog(main, "出发地", "BUSCHANGE", city, fav -> picked.add(fav.getFavName()),
				new String[] {"使用我的位置", "从地图上选取"});
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dlg.getListView().getAdapter().getCount()); // the options, then 从收藏夹选择
		shadowOf(dlg).clickOnItem(2);
		assertEquals("您的收藏记录是空的", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), picked);
	}

	/** A guest's favourite moves to the user who logs in: found, saved again once, removed by the user's own. */
	@Test
	public void guestFavouritesMoveToTheUserWhoLogsIn() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		String city = UserApp.getInstance().getCurCityCode();
		new FavoriteHelper.Favorite(main, "BUSCHANGE", city, "珠海站", "113.55,22.22", UserApp.getInstance().getUserName())
				.saveRemote(true);

		main.findViewById(R.id.btn_showORhide).performClick();
		main.findViewById(R.id.main_footer).findViewWithTag("act://com.lorrazo.account.AccountActivity/?cap=账户").performClick();
		AccountActivity acc = AppTestSupport.next(main, AccountActivity.class).get();
		acc.findViewById(R.id.btn_login).performClick();
		LoginActivity login = AppTestSupport.next(acc, LoginActivity.class).get();
		((EditText) login.findViewById(R.id.account_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.account_password)).setText("123456");
		login.findViewById(R.id.login_Bt).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		FavoriteHelper.migrateGuestFavorites(main);

		String user = UserApp.getInstance().getUserName();
		FavoriteHelper.Favorite mine = new FavoriteHelper.Favorite(main, "BUSCHANGE", city, "珠海站", "113.55,22.22", user);
		assertTrue(mine.isStored());
		mine.saveRemote(true);
		assertEquals(1, FavoriteHelper.loadFavorites(main, "BUSCHANGE", city).size());
		assertTrue(mine.removeRemote());
		assertEquals(0, FavoriteHelper.loadFavorites(main, "BUSCHANGE", city).size());
	}
}
