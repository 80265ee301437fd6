/*
 * Follows the update offer made after the start: the guide cover is clicked, the new-version
 * dialog appears, and its positive button starts the download. The network type decides what
 * happens next. On Wi-Fi the file downloads and an ACTION_VIEW install intent is started for the
 * APK. On the mobile network a second dialog asks before downloading. dialogTitled is the shared
 * wait, since other alerts can be the latest one before the wanted dialog shows.
 */
package com.lorrazo.ba.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic_zs_taxi.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The start's update check finds a newer version, downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	static AlertDialog dialogTitled(String title) {
		// Waits until the newest alert has this title. String.valueOf turns a null title into
		// "null", so an alert without a title does not throw here.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, String.valueOf(shadowOf(dlg).getTitle()));
		return dlg;
	}

	@Test
	public void newVersionFromTheStartIsOfferedDownloadedAndInstalled() throws Exception {
		Activity main = AppTestSupport.startApp().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network lets the download start without the mobile-data prompt the
		// second test checks.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Mounted external storage, with block counts registered for its directory, gives the
		// download a place that StatFs reports as having room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the guide goes: the update that the start's login brought is offered
		main.findViewById(R.id.oper_guide_cover).performClick();
		AlertDialog found = dialogTitled("发现新版本");
		assertTrue(shadowOf(found).getMessage().toString().contains("最新版本：1.1"));
		found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so the test waits until an activity has been
		// started.
		AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is named for version 1.0, but it must be as long as the 1.1 APK under
		// stubs/data/files/download, which shows the whole download was written there.
		assertEquals("zs_taxi_1.0.apk", apk.getName());
		assertEquals(new File("stubs/data/files/download/zs_taxi_1.1.apk").length(), apk.length());
	}

	@Test
	public void onTheMobileNetworkTheDownloadAsksFirst() {
		Activity main = AppTestSupport.startApp().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected LTE mobile network is set in place of Wi-Fi. This makes accepting the offer
		// lead to a warning dialog instead of the download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		main.findViewById(R.id.oper_guide_cover).performClick();
		dialogTitled("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog warn = dialogTitled("下载新版本");
		assertTrue(shadowOf(warn).getMessage().toString().contains("手机数据网络"));
	}

}
