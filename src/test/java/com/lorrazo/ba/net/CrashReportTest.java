/*
 * Checks the path for an uncaught exception on a worker thread: an AppLibLoader added to UserApp's
 * libLoaders collects the text passed to onAppError. The test then checks that exactly one report
 * arrived, with the exception and the device id, and that one more toast was shown.
 */
package com.lorrazo.ba.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrazo.AppTestSupport;
import com.lorrazo.ba.lib_loader.AppLibLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An uncaught exception is reported through the app's plug-ins and a toast is shown. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	@Test
	public void uncaughtExceptionIsReportedAndToasted() throws Exception {
		AppTestSupport.startApp();
		final List<String> reports = new ArrayList<String>();
		UserApp.getInstance().libLoaders.add(new AppLibLoader() {
			@Override
			public void onAppError(String errTip) {
				reports.add(errTip);
			}
		});
		// Counts the toasts first because startApp may already have shown some, so only the
		// increase is checked.
		int toasts = ShadowToast.shownToastCount();
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom in worker");
		});
		t.start();
		// The uncaught handler runs on the dying thread itself, so once join returns the report
		// has been made. The 10 s cap keeps a stuck thread from hanging the test.
		t.join(10000);
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).contains("IllegalStateException: boom in worker"));
		assertTrue(reports.get(0).endsWith(":0@" + UserApp.getInstance().getDeviceId2()));
		// The toast can come after the report, so the test waits for it before checking the exact
		// count.
		AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}
}
