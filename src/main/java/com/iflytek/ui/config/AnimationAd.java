/*
 * Holds an ad link plus a frame player built from raw bytes and started at once, with this object
 * passed in as its callback. isReady and getFrame share the same check, so polling getFrame before
 * data is ready yields null. stop and resume do nothing if no player exists. getLink passes the
 * link through f.b.
 */
package com.iflytek.ui.config;

import android.text.TextUtils;

import com.iflytek.msc.a.f;
import com.iflytek.speech.d;
import com.iflytek.ui.a.a;
import com.iflytek.ui.a.b;
import com.iflytek.ui.a.c;

/**
 * 服务器配置的动画广告数据，由链接地址和动画数据组成
 */
public class AnimationAd implements b {

	public AnimationAd(String link, byte[] data) {

		this.link = link;
		player = new c(data, this);
		player.start();
	}

	/**
	 * 停止
	 */
	public void stop() {
		if (player != null) {
			player.d();
		}
	}

	/**
	 * Callback required by b; the body is empty, so the values passed in are ignored.
	 */
	@Override	
	public void a(boolean newCycle, int refreshRate) {

	}

	/**
	 * 继续
	 */
	public void resume() {
		if (player != null)
			player.c();
	}

	/**
	 * 获得下一帧动画数据，数据未准备好时返回null
	 */
	public a getFrame() {

		// The constructor always assigns player, so this unlike stop and resume has no null check.
		if (player.a()) {
			return player.b();
		} else
			return null;
	}

	/**
	 * 是否准备好可以播放动画广告的数据了
	 */
	public boolean isReady() {
		return player.a();
	}

	/**
	 * 获得广告链接
	 */
	public String getLink() {

		String url = null;
		// Uses com.iflytek.speech.b.b() when non-empty, otherwise d.a().
		if (!TextUtils.isEmpty(com.iflytek.speech.b.b())) {
			url = f.b(link, com.iflytek.speech.b.b(), true);
		} else {
			url = f.b(link, d.a(), true);
		}
		return url;
	}

	private c player = null;

	private String link;

	
}
