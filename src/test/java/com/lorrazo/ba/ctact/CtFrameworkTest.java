package com.lorrazo.ba.ctact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.taxi.AboutTaxiActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** CT screens from the stand-in server, opened by act:// URLs: a CV page, a CVT list, the cache rules. */
@RunWith(RobolectricTestRunner.class)
public class CtFrameworkTest {
	/** The notice list of 广州 (not the city the main screen's notice bar loads), with a cache time of 1 ms. */
	static final String NOTICES = "act://cvt/?cv_finish_parent=1&cvtId=16953&layout=act_comm_notice_list"
			+ "&extraParams=[[addparam=P_CITYCODE:020&addparam=P_APPTYPE:zs_taxi&addparam=P_TYPE:&NO_CACHE_LOG=1]]&cacheExpireTm=1";

	/**
	 * Waiting on either isUiInited or errorMessage keeps the helper from hanging when the load
	 * fails. The extra 100 ms of idle lets work already posted to the UI, such as filling the list
	 * or showing an alert, run before the caller looks.
	 */
	static <T extends CtActivity> T open(Activity from, String url, Class<T> type) {
		assertTrue(UserApp.gotoUrl(from, url));
		T act = AppTestSupport.next(from, type).get();
		AppTestSupport.waitFor(() -> act.isUiInited || act.ctDataLoader.errorMessage != null);
		AppTestSupport.idle(100);
		return act;
	}

	/**
	 * Builds a new row view for pos by passing null as convertView, then reads the text of the
	 * child at index child. It assumes that the row is a ViewGroup and that this child is a
	 * TextView; any other layout makes the casts throw.
	 */
	static String rowText(ListView list, int pos, int child) {
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) ((ViewGroup) row).getChildAt(child)).getText().toString();
	}

	/** The server's last request line that holds the text (other screens load at the same time). */
	static String lastRequestOf(String text) {
		List<String> log = AppTestSupport.server().logLines();
		// Searching from the end returns the newest match, so a second open of the same URL is
		// checked against its own request and not the first one's.
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).contains(text)) return log.get(i);
		// Throwing here fails the test with the text it searched for, instead of handing null to a
		// later contains call.
		throw new AssertionError("no request " + text);
	}

	@Test
	public void cvPageShowsTheServersPageInTheLayoutOfItsName() {
		Activity main = AppTestSupport.startApp().get();
		CvActivity act = open(main, "act://cv/?cvId=710301&itemId=1&extraParams=[[addparam=WMCV_ENNAME:order_list]]", CvActivity.class);
		assertEquals("我的叫车记录", ((TextView) act.findViewById(R.id.middle_title)).getText().toString());
		ListView list = act.findViewById(R.id.ct_field_orderlist);
		// Two rows: row 0 has a click URL and row 1 has none, and the steps below depend on that.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("粤C-T5678", rowText(list, 1, 0));
		assertEquals("2026-12-03 19:05:00", rowText(list, 1, 1));
		// the first row's view, scrolled away and reused for the second row (no click URL), opens
		// nothing, and shows the first row again when scrolled back
		View row = list.getAdapter().getView(0, null, list);
		// Passing row as convertView makes the adapter rebind the same view for position 1. A
		// click handler left over from row 0 would start an activity, and the null check catches
		// that.
		list.getAdapter().getView(1, row, list).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		// Binding the same view back to position 0 must restore row 0's text in that view.
		list.getAdapter().getView(0, row, list);
		assertEquals("粤C-T1234", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
		// the first row opens its click URL
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(AboutTaxiActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cvtListIsCachedAndAnExpiredCopyIsKeptWhenTheServerSaysUnchanged() {
		Activity main = AppTestSupport.startApp().get();
		CvtActivity list1 = open(main, NOTICES, CvtActivity.class);
		// The URL carries cv_finish_parent=1, and the screen that opened the list is finishing.
		assertTrue(main.isFinishing());
		assertEquals("公告", ((TextView) list1.findViewById(R.id.middle_title)).getText().toString());
		ListView list = list1.findViewById(R.id.ct_field_cvtlist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("广州已开通叫车服务", rowText(list, 0, 0));
		// The hash stored from the first answer is what the next request must send back.
		String hash = (String) list1.ctDataLoader.dataMap.get("hash");
		// P_CITYCODE%3A020 is the URL-encoded form of the P_CITYCODE:020 param, which picks this
		// list's request out of the others. With nothing cached yet, the first request sends no
		// hash.
		assertTrue(!lastRequestOf("P_CITYCODE%3A020").contains("hash="));

		// the cached copy has expired: the request carries its hash, the server answers 55555
		CvtActivity list2 = open(list1, NOTICES, CvtActivity.class);
		assertTrue(lastRequestOf("P_CITYCODE%3A020").contains("&hash=" + hash));
		list = list2.findViewById(R.id.ct_field_cvtlist);
		assertEquals(1, list.getAdapter().getCount());
		// The one row is still there after the unchanged answer, so its content came from the
		// expired cached copy.
		assertEquals("切换到广州试试", rowText(list, 0, 1));
	}

	@Test
	public void errorReplyShowsItsMessageAndClosesThePage() {
		Activity main = AppTestSupport.startApp().get();
		// cvId=710399 makes the server reply with an error. open returns because errorMessage is
		// set.
		CvActivity act = open(main, "act://cv/?cvId=710399&itemId=1", CvActivity.class);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("错误", shadowOf(dlg).getTitle().toString());
		assertEquals("页面不存在: cvId=710399", shadowOf(dlg).getMessage().toString());
		// The page closes only after OK is clicked. The idle gives the finish time to run.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(100);
		assertTrue(act.isFinishing());
	}

	@Test
	public void screenThatNeedsLoginOpensTheLoginWithItsUrlToReturnTo() {
		Activity main = AppTestSupport.startApp().get();
		String url = "act://cv/?cvId=710301&itemId=1&checkLogin=1&checkLoginName=叫车";
		// With checkLogin=1 on a freshly started app, gotoUrl still returns true but starts the
		// login screen. It passes the whole URL as returnurl so the screen can be opened
		// afterwards.
		assertTrue(UserApp.gotoUrl(main, url));
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals("com.lorrazo.account.LoginActivity", login.getComponent().getClassName());
		assertEquals(url, login.getStringExtra("returnurl"));
	}
}
