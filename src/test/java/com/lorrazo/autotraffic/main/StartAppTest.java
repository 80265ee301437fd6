/*
 * Checks the app's start in two steps. The launcher intent must resolve to StartAppAdActivity,
 * which opens MainIndexActivity after four seconds with a fade-in and scale transition and then
 * finishes. The second test lets the main screen prefetch the ads, then builds a new splash to
 * confirm that it shows the cached first ad and records its index.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.ba.net.UserApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	@Test
	public void splashShowsTheAdThenOpensTheMainScreenAfterFourSeconds() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof UserApp);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first launcher match must be the splash, so the app opens on it and not on the main
		// screen.
		assertEquals(StartAppAdActivity.class.getName(), app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
		ActivityController<StartAppAdActivity> c = Robolectric.buildActivity(StartAppAdActivity.class).setup();
		StartAppAdActivity splash = c.get();
		assertNotNull(splash.findViewById(R.id.ad_image1));
		// Idling 3900 ms and then 200 ms more pins the delay between 3900 and 4100 ms; nothing may
		// start before the first step ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.scale, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		// Finishing is checked only after the pause and one further second of idle time; the test
		// does not fix which of the two triggers it.
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theMainScreensAdPrefetchIsTheNextSplashAd() {
		AppTestSupport.startApp();
		// the main screen fetched the ads and loads the first one not yet cached
		String first = UserApp.getServerUrl() + "ad/1.png";
		AppTestSupport.waitFor(() -> CtWebImageLoader.loadImageOfUrlFromCache(first, "ct_img_cache") != null);
		// The stored list holds relative paths, each followed by a comma, the last one included,
		// in the order the main screen fetched them.
		assertEquals("ad/1.png,ad/2.png,", UserApp.getInstance().getParam("recordImageUrl", ""));
		// the next start shows it
		StartAppAdActivity splash = Robolectric.buildActivity(StartAppAdActivity.class).setup().get();
		// This splash is built after the cache holds ad/1.png, so it shows a bitmap and stores
		// index "0", the first ad.
		assertTrue(splash.findViewById(R.id.ad_image1).getBackground() instanceof BitmapDrawable);
		assertEquals("0", UserApp.getInstance().getParam("AD_IMAGE_ID", ""));
	}
}
