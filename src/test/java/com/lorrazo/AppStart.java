/*
 * Runs the app from its launcher activity against a local stub server and follows the chain of
 * started activities, saving a 480 by 800 PNG of each. Each step idles the main looper, saves the
 * screen, then builds whatever activity the current one asked to start. It stops when none is
 * asked for or the time runs out.
 */
package com.lorrazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stand-in server, then the manifest's launcher activity with the
 * app's server setting pointed at it; each screen shown is written to target/screens/ as a PNG.
 * Runs only when asked for (-Dtest=AppStart); -Dstart.seconds=N keeps the app running N seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The server address below uses whatever port getPort reports after the stub server starts
		// on port 0.
		StubServer server = StubServer.start(0);
		// Set before any activity exists, so the app's first requests go to the stub.
		UserApp.setServerAddr("127.0.0.1:" + server.getPort());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first launcher activity found for this package is used.
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		Activity shown = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		// Defaults to 6 seconds when start.seconds is not set.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 6);
		while (shown != null) {
			// 45 rounds of 100 ms give 4.5 s of looper time, with short real sleeps between them
			// for work on other threads.
			for (int i = 0; i < 45; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			save(shown, new File(dir, (++n) + "-" + shown.getClass().getSimpleName() + ".png"));
			Intent next = shadowOf(shown).getNextStartedActivity();
			// The deadline is checked only after a save, so at least one screen is always written.
			if (next == null || next.getComponent() == null || System.currentTimeMillis() > end) break;
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}

	private static void save(Activity a, File f) throws Exception {
		View v = a.getWindow().getDecorView();
		// The layout is measured exactly at a fixed 480 by 800, so every image has the same size.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: " + f);
	}
}
