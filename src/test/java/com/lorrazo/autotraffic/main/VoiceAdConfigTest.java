/*
 * Checks how the speech SDK's ConfigManager gets its ad configuration. The first test clears the
 * SDK's single instance, starts voice input from the main screen and expects the default version
 * 0.0 to be logged in the request for a newer one. The second writes a config file, builds a
 * manager on it, and checks the version, the ad link and the logged request, and that an empty
 * reply leaves the config and the file unchanged.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.ui.config.ConfigManager;
import com.lorrazo.AppTestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The speech SDK's ad configuration, taken when voice input starts. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAdConfigTest {
	/**
	 * Searches every message in Robolectric's captured log for the text, whatever its tag.
	 */
	static boolean sent(String params) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(params));
	}

	@Test
	public void voiceInputTakesTheDefaultConfigAndAsksForANewer() throws Exception {
		// the SDK keeps one configuration per process: start this run without one
		Field instance = ConfigManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting a static field through reflection takes null as its target; the instance itself
		// is set to null so that voice input builds a fresh one.
		instance.set(null, null);
		MainIndexActivity main = AppTestSupport.startApp().get();
		// The search button starts voice input, which shows a dialog and creates the config.
		main.searchBtn.performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals("0.0", ConfigManager.getExistingInstance().getConfig().getVersion());
		assertTrue(sent("sub=iad,dtt=config,ver=0.0"));
	}

	@Test
	public void cachedConfigIsReadAndItsVersionSent() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		byte[] json = "{\"version\":\"2.1\",\"adlinks\":[{\"link\":\"http://ads.example/a\"}]}".getBytes(StandardCharsets.UTF_8);
		File file = new File(ctx.getFilesDir(), "config.json");
		// The file is a 4-byte big-endian length, ByteBuffer's default order, followed by exactly
		// that many bytes of UTF-8 JSON.
		Files.write(file.toPath(), ByteBuffer.allocate(4 + json.length).putInt(json.length).put(json).array());
		// The constructor reads the file at once, so the version and link are available straight
		// after it.
		ConfigManager manager = new ConfigManager(ctx, "");
		assertEquals("2.1", manager.getConfig().getVersion());
		assertEquals("http://ads.example/a", manager.getConfig().pickAdLink());
		assertTrue(sent("sub=iad,dtt=config,ver=2.1"));

		// the server's reply comes back empty: the stored config and its file stay
		byte[] stored = Files.readAllBytes(file.toPath());
		manager.a(new byte[0]);
		assertEquals("2.1", manager.getConfig().getVersion());
		// The file is compared byte for byte with its contents read before the call.
		assertArrayEquals(stored, Files.readAllBytes(file.toPath()));
	}
}
