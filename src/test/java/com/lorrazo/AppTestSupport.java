/*
 * Brings the app up under Robolectric the way a launch would, with StubServer answering its
 * requests. Each startApp stops every screen that earlier calls opened and clears
 * AlertHelper.shown. It then drops the old server, so server() starts a new one that UserApp is
 * pointed at. It registers a device activity for the intents the app sends out and runs the splash
 * until it opens MainIndexActivity. Screens opened through next go into the shared started list,
 * so the following startApp can stop them. The static state lives across tests in one JVM, which
 * is why each test must begin with startApp.
 */
package com.lorrazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;

import com.lorrazo.alert.AlertHelper;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.autotraffic.main.StartAppAdActivity;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Starts the app as its launcher does, against the stand-in server. */
public final class AppTestSupport {
	/**
	 * Created lazily by server() and set back to null by startApp, so the next server() call
	 * starts a fresh one. Port 0 lets it take any free port.
	 */
	private static StubServer server;
	/**
	 * Every controller that startApp or next set up, kept so the next startApp can pause and stop
	 * them.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** The stand-in server on a free loopback port, started anew by each startApp. */
	public static synchronized StubServer server() {
		// Synchronized so that two callers can't each start a server, with one of them then lost.
		if (server == null) server = StubServer.start(0);
		return server;
	}

	/** Points the app's server setting at the stand-in server. */
	public static void useServer() {
		// Goes through server(), so it starts a server when none is running. The port is read
		// after that start.
		UserApp.setServerAddr("127.0.0.1:" + server().getPort());
	}

	/** Runs the launcher activity until it opens the main screen, and returns that screen. */
	public static ActivityController<MainIndexActivity> startApp() {
		// a new start is a new process: no screen of an earlier test runs on, no dialog of it is up
		for (ActivityController<?> c : started) {
			// A controller whose activity has already finished or stopped may throw here; that is
			// ignored, because the goal is only that nothing stays resumed.
			try {
				c.pause().stop();
			} catch (RuntimeException alreadyStopped) {
			}
		}
		started.clear();
		AlertHelper.shown.clear();
		// and a server with its own data as it starts, whatever earlier tests did to it
		if (server != null) server.stop();
		server = null;
		// server is null at this point, so this starts a new server and points UserApp at its new
		// port.
		useServer();
		// a screen the manifest doesn't declare can't start, as on a device
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Registered before the splash is set up, so the intents it and later screens send
		// resolve, given that checkActivities is now on.
		deviceApps();
		ActivityController<StartAppAdActivity> splash = Robolectric.buildActivity(StartAppAdActivity.class).setup();
		// The main looper is paused, so the splash's delayed steps run only as this advances its
		// clock by 4 s.
		idle(4000);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		// If the splash started nothing within that time, next is null and this line fails with a
		// NullPointerException rather than an assertion message.
		assertEquals(MainIndexActivity.class.getName(), next.getComponent().getClassName());
		splash.pause().stop();
		// Built from the splash's own intent, so any extras it put there reach the main screen.
		ActivityController<MainIndexActivity> main = Robolectric.buildActivity(MainIndexActivity.class, next).setup();
		started.add(main);
		idle(1000);
		finishStartDownloads();
		return main;
	}

	/**
	 * Lets the images that the start downloads (the splash's ad, the notice bar's) arrive within
	 * this test, so that no late result reaches the next test.
	 */
	private static void finishStartDownloads() {
		// SERIAL_EXECUTOR runs one task at a time in queue order, so this latch counts down only
		// after every AsyncTask queued on it earlier has finished its background part.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		// The tasks' onPostExecute calls were posted to the main looper; this runs them now,
		// inside the current test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's own apps that the app hands intents to: dialer, chooser, market, browser, installer. */
	private static void deviceApps() {
		// A single made-up component receives every outgoing intent listed below, so starting one
		// from the app resolves instead of failing.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName apps = new ComponentName("device.apps", "device.apps.DeviceApps");
		pm.addActivityIfNotPresent(apps);
		// links covers chooser, call, dial and view intents with the listed schemes. files covers
		// viewing a package archive through a file URI.
		IntentFilter links = new IntentFilter(), files = new IntentFilter(Intent.ACTION_VIEW);
		for (String a : new String[] {Intent.ACTION_CHOOSER, Intent.ACTION_CALL, Intent.ACTION_DIAL, Intent.ACTION_VIEW})
			links.addAction(a);
		for (String scheme : new String[] {"", "tel", "market", "http", "https"})
			links.addDataScheme(scheme);
		files.addDataScheme("file");
		// addDataType declares a checked exception for a malformed MIME type; it is rethrown
		// unchecked so callers need no throws clause.
		try {
			files.addDataType("application/vnd.android.package-archive");
			for (IntentFilter f : new IntentFilter[] {links, files}) {
				// Activities started with an implicit intent only match filters that carry
				// CATEGORY_DEFAULT.
				f.addCategory(Intent.CATEGORY_DEFAULT);
				pm.addIntentFilterForActivity(apps, f);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the activity that the given one started last, as the system would. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be opened once, in the order the activities started them.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		// setup runs create, start, postCreate and resume. The controller is recorded so the next
		// startApp stops it.
		ActivityController<T> c = Robolectric.buildActivity(type, it).setup();
		started.add(c);
		return c;
	}

	/** Lets the main looper run for the given time. */
	public static void idle(long ms) {
		// Advances the paused looper's clock by ms and runs every message due by then, including
		// delayed ones. Real time does not pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for background work (loaders, downloads) while the main looper runs, at most 30 s. */
	public static void waitFor(java.util.function.BooleanSupplier done) {
		// A wall-clock deadline of 30 s. On timeout the loop just ends without failing, so callers
		// assert the condition again afterwards.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Runs whatever background threads posted to the main thread. Without it, results
			// delivered through handlers would never arrive.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, with the condition possibly still false.
				return;
			}
		}
	}
}
