package com.iflytek.ui.config;

import android.content.Context;

import com.iflytek.msc.a.b;
import com.iflytek.msc.a.f;
import com.iflytek.msc.a.g;
import com.iflytek.speech.SpeechError;

import java.io.File;

/**
 * 从服务器获得客户端需要的配置数据
 */
public class ConfigManager implements com.iflytek.msc.c.a {
	private static ConfigManager instance = null;

	private Context context = null;

	// 从服务器下载的配置数据
	private ConfigData config = null;

	private String appId = "";

	/**
	 * 单例模式，无锁，请在单线程环境下使用
	 */
	public static ConfigManager getInstance(Context c, String appId) {
		if (instance == null) {
			instance = new ConfigManager(c, appId);
		}
		return instance;
	}

	public static ConfigManager getExistingInstance() {
		return instance;
	}

	/**
	 * 构造方法，从本地文件读取配置，并向服务器请求新版本的配置
	 * 
	 * @param c
	 */
	public ConfigManager(Context c, String appId) {
		context = c;
		this.appId = appId;
		// 从本地文件找配置数据
		String path = b.b(context) + "config.json";
		// A missing file gives a default config at version "0.0", and that version is what the
		// request below sends.
		if (new File(path).exists()) {
			byte[] data = f.a(path);
			config = new ConfigData(data);
		} else {
			config = new ConfigData(context);
		}

		// 带上当前版本号，从服务器请求配置
		com.iflytek.msc.c.c.a(context, null, null, appId).a(this,
				"sub=iad,dtt=config,ver=" + config.getVersion());
	}

	@Override
	public void a() {

	}

	@Override
	public void a(SpeechError result) {

		if (result != null) {
			g.a("MscConfig Error = " + result.toString());
		}
	}

	@Override
	public void a(byte[] data) {

		ConfigData newConfig = new ConfigData(data);
		// Only a version change replaces the config and rewrites config.json; an empty or broken
		// reply, which parses to the default version "0.0", changes nothing. The raw reply is
		// saved, so the file keeps the same length-prefixed layout ConfigData parses. The
		// animation of the config that is dropped is stopped.
		if (!newConfig.getVersion().equals(config.getVersion()) && !"0.0".equals(newConfig.getVersion())) {
			if (config.getAnimation() != null) config.getAnimation().stop();
			config = newConfig;
			// 把新的配置写入本地文件。
			String path = b.b(context) + "config.json";
			f.a(data, path);
		} else if (newConfig.getAnimation() != null) {
			newConfig.getAnimation().stop();
		}
	}

	public ConfigData getConfig() {
		return config;
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	
}
