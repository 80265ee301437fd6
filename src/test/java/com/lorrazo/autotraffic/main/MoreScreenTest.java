/*
 * Drives the more screen, which opens from the main screen's first footer button, through
 * Robolectric. The tests check its badge counts, the activities its rows start, the message list
 * that needs a login, the click logging of the ad list and the QR save on the WeChat page. Every
 * test starts from openMore, which launches the app and waits until the stored ad count has left
 * its default before entering ZsMoreActivity. row finds a row that has no id of its own by its
 * visible text. Work that runs in the background is awaited with AppTestSupport.waitFor before any
 * assertion reads a view.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.lorrazo.AppTestSupport;
import com.lorrazo.account.LoginActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.ctact.CvActivity;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.webview.ShowWebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 18-20: the more screen, the ads list and the WeChat page, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {
	static ZsMoreActivity openMore() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		// the main screen has fetched the city's ads
		AppTestSupport.waitFor(() -> !"0".equals(UserApp.getInstance().getParam("newAds", "0")));
		// The footer is clicked only after the wait, so the more screen opens with the ad count
		// already stored; the badge assertion in the first test depends on that order.
		main.findViewById(R.id.footer_one).performClick();
		return AppTestSupport.next(main, ZsMoreActivity.class).get();
	}

	/**
	 * Scans every touchable view under the content root and returns the first TextView whose text
	 * equals the label exactly. When nothing matches it throws AssertionError, so the test fails
	 * and names the missing row.
	 */
	static View row(ZsMoreActivity more, String text) {
		for (View v : more.findViewById(android.R.id.content).getTouchables())
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		throw new AssertionError("no row " + text);
	}

	@Test
	public void moreScreenShowsItsBadgesAndOpensItsRows() {
		ZsMoreActivity more = openMore();
		// The badge is taken as child 1 of the label's parent. This depends on the badge sitting
		// right after the label in that parent.
		BadgeView ads = (BadgeView) ((ViewGroup) more.findViewById(R.id.tv_newAds_nub).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals("2", ads.getText().toString());
		BadgeView messages = (BadgeView) ((ViewGroup) more.findViewById(R.id.txt_my_msg).getParent()).getChildAt(1);
		assertEquals(View.GONE, messages.getVisibility()); // nobody is logged in

		more.findViewById(R.id.rel_set_about_me).performClick();
		// getNextStartedActivity hands out started intents oldest first and removes each one it
		// returns. Each click's intent is therefore read straight after its click; reading them
		// out of turn would pair an intent with the wrong row.
		Intent about = shadowOf(more).getNextStartedActivity();
		assertEquals(CvActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("act_about", about.getStringExtra("layout"));

		more.findViewById(R.id.rel_set_set_feedback).performClick();
		Intent feedback = shadowOf(more).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), feedback.getComponent().getClassName());
		assertEquals(UserApp.getServerUrl() + "feedback.html", feedback.getStringExtra("url"));

		more.findViewById(R.id.rel_set_user_rating).performClick();
		// The rating row starts a view intent whose data is a market URI built from the app's own
		// package name.
		assertEquals("market://details?id=com.lorrazo.autotraffic_zs_taxi",
				shadowOf(more).getNextStartedActivity().getDataString());

		more.findViewById(R.id.rel_set_about_update).performClick();
		// The update check answers asynchronously, and other dialogs can be the latest one before
		// it does, so the wait matches on the dialog's title and not just on any dialog being
		// present.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(found).getMessage().toString().contains("最新版本：1.1"));
	}

	@Test
	public void messagesAskForTheLoginThenShowTheUsersMessages() {
		ZsMoreActivity more = openMore();
		more.findViewById(R.id.rel_set_set_msg).performClick();
		LoginActivity login = AppTestSupport.next(more, LoginActivity.class).get();
		((EditText) login.findViewById(R.id.account_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.account_password)).setText("123456");
		login.findViewById(R.id.login_Bt).performClick();
		// The message list opens only once the login screen closes, so its activity is looked up
		// after isFinishing turns true.
		AppTestSupport.waitFor(login::isFinishing);
		CvActivity messages = AppTestSupport.next(login, CvActivity.class).get();
		// The list view appears only after the messages have loaded, so the test waits for the
		// view itself instead of asserting at once.
		AppTestSupport.waitFor(() -> messages.findViewById(R.id.ct_field_msglist) != null);
		ListView list = (ListView) messages.findViewById(R.id.ct_field_msglist);
		assertEquals(2, list.getCount());
		// getView with a null convertView builds row 0 from scratch; its first child holds the
		// title of the newest message.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("夜间叫车提示", ((TextView) ((ViewGroup) newest).getChildAt(0)).getText().toString());
	}

	@Test
	public void adClickIsLoggedAndOpensTheAd() {
		ZsMoreActivity more = openMore();
		more.findViewById(R.id.rel_set_set_ad).performClick();
		AdListAcitivity ads = AppTestSupport.next(more, AdListAcitivity.class).get();
		// Both conditions are needed: the list view can exist before the adapter has been given
		// its two rows.
		AppTestSupport.waitFor(() -> ads.findViewById(R.id.ct_field_cvtlist) != null
				&& ((ListView) ads.findViewById(R.id.ct_field_cvtlist)).getCount() == 2);
		ListView list = (ListView) ads.findViewById(R.id.ct_field_cvtlist);
		assertEquals(2, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		// Clicking a row built by getView fires only a click listener set on the row itself; a
		// ListView item-click listener would not run here.
		first.performClick();
		Intent page = shadowOf(ads).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/ad/1.png"));
		// The server writes the click line only after the app's request reaches it, so the test
		// waits for any click line before checking that one of them carries ad id 1.
		AppTestSupport.waitFor(() -> AppTestSupport.server().logLines().stream().anyMatch(l -> l.startsWith("ad click")));
		assertTrue(AppTestSupport.server().logLines().stream()
				.anyMatch(l -> l.startsWith("ad click") && l.contains("\"P_ADV_ID\":\"1\"")));
	}

	@Test
	public void weixinPageSavesTheQrImage() {
		ZsMoreActivity more = openMore();
		row(more, "关注微信").performClick();
		WeiXinFocusActivity wx = AppTestSupport.next(more, WeiXinFocusActivity.class).get();
		wx.findViewById(R.id.right_btn).performClick();
		// The expected path is the configured "path" value followed by a fixed file name, worked
		// out before the save finishes.
		File saved = new File(UserApp.getInstance().getConfig("path") + "IMG_zs_taxi_weixin_erweima.jpg");
		// The notice dialog is the signal that the save has finished, so the file length is read
		// only after it appears.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "温馨提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertTrue(saved.length() > 0);
		assertEquals("二维码图片已成功保存到您的相册中~",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Index 0 assumes the media-scan broadcast is the first one this activity sent.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(wx).getBroadcastIntents().get(0).getAction());
	}
}
