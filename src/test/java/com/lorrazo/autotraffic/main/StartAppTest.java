package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorrazo.autotraffic_zs_taxi.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	@Test
	public void splashShowsTheAdThenOpensTheMainScreenAfterFourSeconds() {
		ActivityController<StartAppAdActivity> c = Robolectric.buildActivity(StartAppAdActivity.class).setup();
		StartAppAdActivity splash = c.get();
		assertNotNull(splash.findViewById(R.id.ad_image1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainIndexActivity.class.getName(), next.getComponent().getClassName());
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(splash.isFinishing());
	}
}
