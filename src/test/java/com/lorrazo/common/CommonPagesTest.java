/*
 * Opens the web, video and share screens through UserApp.gotoUrl and checks what each does. The
 * web test walks the page's title and button, its JavaScript dialogs, an unhandled download, the
 * right button and the Back key timing. The video test feeds the shadow VideoView's prepared,
 * error and completion callbacks. The share test checks the empty-message toast, the chooser with
 * its SEND intent and screenshot PNG, and a share started from the application context.
 */
package com.lorrazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic.main.MainIndexActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.video.PlayVideoActivity;
import com.lorrazo.common.webview.ShowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web page, video and share screens, reached by their app:// URLs. */
@RunWith(RobolectricTestRunner.class)
public class CommonPagesTest {

	@Test
	public void webPage() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		String page = UserApp.getServerUrl() + "notice/airport.html";
		// The title, page and button caption are URL-encoded. btn_url is wrapped in [[ ]] and
		// passed unencoded, with its own ? and = inside.
		assertTrue(UserApp.gotoUrl(main, "app://showweb/?title=" + HttpClientUtil.urlEncode("候车点") + "&zoom=0&url="
				+ HttpClientUtil.urlEncode(page) + "&btn_cap=" + HttpClientUtil.urlEncode("分享")
				+ "&btn_url=[[app://share/?msg=hello]]"));
		ShowWebView act = AppTestSupport.next(main, ShowWebView.class).get();
		WebView web = act.findViewById(R.id.web_view);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("候车点", ((TextView) act.findViewById(R.id.middle_title)).getText().toString());
		// Right after loading, the progress bar already stands at 5.
		assertEquals(5, ((ProgressBar) act.findViewById(R.id.progressbar)).getProgress());
		assertEquals("分享", ((TextView) act.findViewById(R.id.right_text)).getText().toString());

		// JS alert: one OK; JS confirm: OK and Cancel
		List<Boolean> results = new ArrayList<>();
		// Each JsResult records its own result into results when it is confirmed or cancelled, so
		// the order of entries follows the clicks.
		JsResult alert = new JsResult(r -> results.add(r.getResult()));
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, page, "已到达", alert));
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("已到达", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(50);
		// The alert's single OK button confirms, adding true.
		assertEquals(List.of(true), results);
		JsResult confirm = new JsResult(r -> results.add(r.getResult()));
		shadowOf(web).getWebChromeClient().onJsConfirm(web, page, "确定取消?", confirm);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppTestSupport.idle(50);
		// In the confirm dialog, the neutral button is the one that cancels.
		assertTrue(shadowOf(confirm).wasCancelled());

		// a download that no app on the device opens leaves the page as it is
		shadowOf(web).getDownloadListener().onDownloadStart("ftp://127.0.0.1/road.apk", "", "", "", 0);
		// No app handles an ftp download, and the page stays open rather than closing or failing.
		assertFalse(act.isFinishing());

		// the right button goes to its URL
		act.findViewById(R.id.right_layout).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// Back: one page back after 150 ms; a second press within 500 ms closes the page
		shadowOf(web).pushEntryToHistory(page);
		// Two history entries let the WebView go back, so the first Back press goes back in the
		// page instead of closing it.
		shadowOf(web).pushEntryToHistory(UserApp.getServerUrl() + "notice/night.html");
		back(act);
		// 200 ms is longer than the 150 ms delay, so goBack has run by the time it is counted.
		AppTestSupport.idle(200);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(act.isFinishing());
		back(act);
		back(act);
		assertTrue(act.isFinishing());
	}

	/**
	 * Sends a full down and up pair, so the key is handled whether the screen acts on the press or
	 * the release.
	 */
	private static void back(ShowWebView act) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void video() {
		MainIndexActivity main = AppTestSupport.startApp().get();
		// The city value VIDEO_HOST fills ${GPARAM[VIDEO_HOST]} in the URL, as the URI check below
		// shows.
		UserApp.getInstance().putCityInfo("VIDEO_HOST", "127.0.0.1");
		assertTrue(UserApp.gotoUrl(main, "app://playvideo/?vedioUrl=[[http://${GPARAM[VIDEO_HOST]}/road/1.mp4]]"));
		ActivityController<PlayVideoActivity> ctl = AppTestSupport.next(main, PlayVideoActivity.class);
		PlayVideoActivity act = ctl.get();
		VideoView video = act.findViewById(R.id.videoView);
		assertEquals("http://127.0.0.1/road/1.mp4", shadowOf(video).getVideoURIString());
		// A loading dialog shows while the video prepares, and onPrepared closes it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
		// covered a moment (paused, not stopped): it plays on when uncovered
		ctl.pause().resume();
		assertTrue(video.isPlaying());
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		// A playback error shows a toast. The completion callback then finishes the screen.
		assertEquals("无法播放或播放出错！", ShadowToast.getTextOfLatestToast());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(act.isFinishing());
	}

	@Test
	public void share() throws Exception {
		MainIndexActivity main = AppTestSupport.startApp().get();
		assertTrue(UserApp.gotoUrl(main, "app://share/?title=" + HttpClientUtil.urlEncode("分享") + "&msg=&image=SCREENSHOT"));
		// An empty msg with only a screenshot is refused with this toast.
		assertEquals("没有可分享的内容", ShadowToast.getTextOfLatestToast());

		assertTrue(UserApp.gotoUrl(main, "app://share/?title=" + HttpClientUtil.urlEncode("分享") + "&msg="
				+ HttpClientUtil.urlEncode("叫的士，试试这个手机应用") + "&image=SCREENSHOT"));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals("请选择分享方式", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("叫的士，试试这个手机应用", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", send.getType());
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so this shows SCREENSHOT wrote a
		// real PNG image.
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(png)) {
			assertEquals(4, in.read(head));
		}
		assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));

		// a share from a context that is no screen opens the chooser in a task of its own
		assertTrue(UserApp.gotoUrl(main.getApplicationContext(), "app://share/?msg=" + HttpClientUtil.urlEncode("叫的士")));
		// The application context keeps its own record of started activities, separate from
		// main's.
		Intent fromApp = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, fromApp.getAction());
		// Only the NEW_TASK bit is masked and compared, since Android requires that flag when an
		// activity is started from a context that is not an activity.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
