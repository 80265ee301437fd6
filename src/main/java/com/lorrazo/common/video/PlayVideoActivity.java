package com.lorrazo.common.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.autotraffic_zs_taxi.R;

/**
 * 播放网络视频
 */
public class PlayVideoActivity extends Activity  {

	private VideoView videoView;

	private Uri videoUri;

	private MediaController mediaController;// 视频的播放控件
	private AudioManager audioManager;

	/**
	 * Playback position in milliseconds saved by onPause; -1 means there is nothing to restore,
	 * which is the state on first launch and after each restore.
	 */
	private int pausePosition = -1;// 暂停位置
	/**
	 * Package-private so VideoPreparedListener and VideoErrorListener can dismiss it.
	 */
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comm_play_vedio);

		// 获得视频的地址
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Requires extras that carry "vedioUrl", as PlayVideoUrlParser.gotoUrl supplies.
		String vedioUrl = super.getIntent().getExtras().getString("vedioUrl");
		progressDialog = UserApp.newProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在加载，请稍等...");
		UserApp.showDialog(progressDialog);

		videoView = (VideoView) findViewById(R.id.videoView);
		videoUri = Uri.parse(vedioUrl);
		mediaController = new MediaController(this);
		// A timeout of 0 keeps the controller shown until hide() is called.
		mediaController.show(0);// 一直显示控件
		videoView.setMediaController(mediaController);// 设置控制器
		videoView.setOnPreparedListener(new VideoPreparedListener(this));// 加载完毕监听
		videoView.setOnErrorListener(new VideoErrorListener(this));// 异常监听
		videoView.setOnCompletionListener(new VideoCompletionListener(this));// 完成播放监听
	}

	// 手机四大周期
	// 界面开始-->获得焦点-->失去焦点-->界面销毁
	@Override
	public void onStart() {
		// Runs on first launch and on every return from the stopped state, so the URI is set and
		// playback started each time; onResume then seeks if a position was saved.
		videoView.setVideoURI(videoUri);
		videoView.start();// 开始播放视频
		super.onStart();
	}

	@Override
	public void onPause() {
		// Saved before pausing so onResume can seek back; e.g. paused at 42000 ms, onResume seeks
		// to 42000 and resets the value to -1.
		pausePosition = videoView.getCurrentPosition();// 获取当前位置
		videoView.pause();
		super.onPause();
	}

	// 获得焦点-->失去焦点-->再次获得焦点-->
	@Override
	public void onResume() {
		// 在指定位置开始播放
		if (pausePosition >= 0) {
			videoView.seekTo(pausePosition);
			videoView.start();
			pausePosition = -1;
		}
		super.onResume();
	}

	// 按键触发事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Returning true consumes the key, so super.onKeyDown does not also act on it.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			result = true;
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public static final class PlayVideoUrlParser implements AppUrlParserIntf {
		@Override
		public final String getParserName() {
			return "PlayVedioUrlParser";
		}

		@Override
		public final String getDescribe() {
			return "播放视频URL，可传url用于打开网络视频进行播放";
		}

		@Override
		public final String getSampleUrl() {
			return "app://playvideo/?vedioUrl=http://xxx.yyy.com/zzz.mp4";
		}

		@Override
		public final String getUrlProtocol() {
			return "app://playvideo/";
		}

		@Override
		public final boolean isMyUrl(String url) {
			return url.startsWith("app://playvideo/");
		}

		@Override
		public final boolean gotoUrl(Context ctx, String url) {
			boolean bOk = false;
			if (isMyUrl(url)) {
				Intent intent = new Intent(ctx, PlayVideoActivity.class);
				// The query value passes through CtActEnvHelper.checkRepMapValue with the city
				// info map and the ${GPARAM[ ... ]} markers before it becomes the extra.
				String vedioUrl = CtActEnvHelper.checkRepMapValue(
						HttpClientUtil.getUrlParam(url, "vedioUrl"),
						UserApp.getInstance().getCityInfoMap(),
						"${GPARAM[", "]}", false);
				intent.putExtra("vedioUrl", vedioUrl);
				ctx.startActivity(intent);
				bOk = true;
			}
			return bOk;
		}

	}

}
