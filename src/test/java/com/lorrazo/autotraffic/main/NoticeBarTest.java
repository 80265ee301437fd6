/*
 * Checks the notice bar of the main screen, which rotates every 4 s. The test waits until the
 * first notice's image is in the cache, advances the clock by one period, and checks the text, the
 * image and the request that the server logged. It then taps the bar, advances once more to see
 * the second notice, opens the captured web page intent by hand and follows its right button to
 * the notice list of two rows.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.ba.ctact.CvtActivity;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.webview.ShowWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the notice bar of the main screen: notices of the city, rotating; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBarTest {

	@Test
	public void noticesRotateAndOpenTheirPage() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		TextView msg = main.findViewById(R.id.message_tx);
		// the first notice shows once its image is in the cache (the bar tries again every 4 s)
		String img = UserApp.getServerUrl() + "notice/ad1.png";
		// The cache name must match the one the loader stores under, or the wait never ends.
		AppTestSupport.waitFor(() -> CtWebImageLoader.loadImageOfUrlFromCache(img, "ct_img_cache") != null);
		// Advances the scheduler by one rotation period so the bar retries now that the image is
		// cached.
		AppTestSupport.idle(4000);
		assertEquals("12月20日起", msg.getText().toString());
		assertNotNull(main.findViewById(R.id.ad_image).getBackground());
		// In the logged query string %3A encodes ':', so "P_CITYCODE%3A0756" is the city code 0756
		// sent as P_CITYCODE:0756.
		assertTrue(AppTestSupport.server().logLines().stream().anyMatch(
				l -> l.contains("cvtid=16953") && l.contains("P_CITYCODE%3A0756")));

		// TYPE 3: the server's page in the web view, with 更多 for the notice list
		main.findViewById(R.id.layout_notifybar).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith(UserApp.getServerUrl() + "notice/night.html?id=1&tk="));
		assertEquals("12月20日起", web.getStringExtra("title"));
		assertEquals("更多", web.getStringExtra("btn_cap"));

		// The bar keeps rotating while the web view intent is pending; one more 4 s step moves it
		// to the second notice.
		AppTestSupport.idle(4000);
		assertEquals("请到T2出口候车", msg.getText().toString());

		// Robolectric does not start activities from startActivity, so the web view is built from
		// the captured intent to reach its button.
		ShowWebView page = Robolectric.buildActivity(ShowWebView.class, web).setup().get();
		page.findViewById(R.id.right_layout).performClick();
		CvtActivity notices = AppTestSupport.next(page, CvtActivity.class).get();
		ListView rows = notices.findViewById(R.id.ct_field_cvtlist);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
	}
}
