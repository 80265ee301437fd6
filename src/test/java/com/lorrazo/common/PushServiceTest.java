/*
 * Starts NtPushService the way another component would, with an Intent carrying the push server's
 * host, port and notification extras, and runs it against a local PushServer. A receiver on the
 * app records every broadcast as msgType:msg. The test then checks, in order, the connect, an
 * incoming message with its notification, an outgoing line, and a reconnect after the server drops
 * the link. The reconnect is made instant by swapping the service's static sleepSemaphore through
 * reflection and putting it back at the end. A second test starts the service again with a null
 * intent, as the system does after killing it.
 */
package com.lorrazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.common.message.NtPushService;
import com.lorrazo.stubserver.PushServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import org.robolectric.RuntimeEnvironment;

/** The push service started by its Intent, against the stand-in push server. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@Test
	public void connectsReceivesSendsAndReconnects() throws Exception {
		MainIndexActivity main = AppTestSupport.startApp().get();
		// Port 0 lets the server pick a free port, which getPort reads back into the intent.
		PushServer push = PushServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		List<String> got = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(i.getStringExtra("msgType") + ":" + i.getStringExtra("msg"));
			}
		}, new IntentFilter("android.intent.action.NETTED_PUSHSERVICE_RECEIVER"));

		Intent start = new Intent("cn.netted.NtPushService").setPackage(main.getPackageName())
				.putExtra("pushServer", "127.0.0.1").putExtra("pushPort", push.getPort())
				.putExtra("notifyPkg", main.getPackageName()).putExtra("notifyCls", MainIndexActivity.class.getName())
				.putExtra("notifyUid", "u42").putExtra("notifyTitle", "新消息").putExtra("options", "[SHOW_NOTIFY]");
		// Resolving the action first proves that this intent reaches NtPushService at all.
		assertEquals(NtPushService.class.getName(),
				app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		main.startService(start);
		// Robolectric records started services without running them. The recorded intent is given
		// to buildService so the service gets exactly the extras sent.
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<NtPushService> svc = Robolectric.buildService(NtPushService.class, started).create().startCommand(0, 1);

		// Waits for both the server seeing user u42 and the service's connected broadcast, since
		// they happen on different threads.
		AppTestSupport.waitFor(() -> push.connected().contains("u42") && got.contains("cmd:isConnected"));
		assertTrue(got.contains("cmd:isConnected"));
		// what the service broadcasts goes to this app alone; its own receivers take no other app's
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if ("android.intent.action.NETTED_PUSHSERVICE_RECEIVER".equals(sent.getAction()))
				assertEquals(main.getPackageName(), sent.getPackage());
		for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers())
			if (r.intentFilter.hasAction("android.intent.action.NETTED_PUSHSERVICE_SENDER")
					|| r.intentFilter.hasAction("android.intent.action.NETTED_COMMAND_SENDER"))
				assertEquals(Context.RECEIVER_NOT_EXPORTED, r.flags & Context.RECEIVER_NOT_EXPORTED);
		push.send("u42", "出租车已到达");
		AppTestSupport.waitFor(() -> got.contains("msg:出租车已到达"));
		assertTrue(got.contains("msg:出租车已到达"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The [SHOW_NOTIFY] option makes the message also post one notification, with id 1001 and
		// the app's icon.
		assertEquals(1, shadowOf(nm).size());
		Notification note = shadowOf(nm).getNotification(1001);
		assertEquals(app.getApplicationInfo().icon, note.icon);
		// The notification's PendingIntent must be immutable.
		assertTrue(shadowOf(note.contentIntent).isImmutable());

		// a line sent by the app goes out through the SENDER broadcast
		app.sendBroadcast(new Intent("android.intent.action.NETTED_PUSHSERVICE_SENDER").putExtra("msg", "hello"));
		// The line reaches the server tagged with the notifyUid u42.
		AppTestSupport.waitFor(() -> push.logLines().contains("from u42: hello"));
		assertTrue(push.logLines().contains("from u42: hello"));

		// the server drops the connection: the service reconnects (backoff sleeps made instant)
		setSleepSemaphore(new Semaphore(Integer.MAX_VALUE));
		// The sleeps are made instant before the drop so that the wait below is not spent in
		// backoff.
		push.drop("u42");
		AppTestSupport.waitFor(() -> got.contains("cmd:isClosed") && push.connected().contains("u42"));
		assertTrue(got.contains("cmd:isClosed"));
		assertTrue(push.connected().contains("u42"));
		// The service is destroyed before the semaphore is reset and the server stopped.
		// sleepSemaphore is static and would otherwise carry over into later tests.
		svc.destroy();
		setSleepSemaphore(null);
		push.stop();
	}

	/** The system starts the killed service again with no intent: it keeps running, idle, until stopped. */
	@Test
	public void restartedWithoutItsIntent() {
		AppTestSupport.startApp();
		ServiceController<NtPushService> svc = Robolectric.buildService(NtPushService.class).create();
		// A null intent must not throw. Reaching destroy is the whole check.
		svc.get().onStartCommand(null, 0, 1);
		svc.destroy();
	}

	/**
	 * Sets the private static sleepSemaphore through reflection. The test passes null at the end
	 * to undo the change.
	 */
	private static void setSleepSemaphore(Semaphore s) throws Exception {
		java.lang.reflect.Field f = NtPushService.class.getDeclaredField("sleepSemaphore");
		f.setAccessible(true);
		f.set(null, s);
	}
}
