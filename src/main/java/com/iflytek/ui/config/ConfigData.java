/*
 * Parses a downloaded config blob laid out as a 4-byte length read by f.a at offset 0, then that
 * many UTF-8 bytes of JSON, then the animation body as all remaining bytes. The JSON gives a
 * required version and optional ad links, tip texts and an animation link. Any exception sets the
 * version back to "0.0", the same value an empty config has, but fields read before the failure
 * keep their values. The getters fall back to resource values from a when the server gave nothing.
 */
package com.iflytek.ui.config;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.a.f;
import com.iflytek.msc.a.g;
import com.iflytek.resource.a;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 保存从MSC下载的广告和提示数据
 */
public class ConfigData {
	// 版本号
	private String version = "0.0";

	private static String KEY_VERSION = "version";

	// 广告的集合
	private ArrayList<String> adLinks = new ArrayList<String>();
	private static String KEY_AD_LINKS = "adlinks";
	private static String KEY_AD_LINK = "link";

	// 提示文字的集合
	private String[] texts = null;
	private static String KEY_TEXTS = "lstexts";
	private static String KEY_TEXT = "text";

	// 动画广告
	private AnimationAd animation = null;
	private static String KEY_ANIMATION = "animation";
	private static String KEY_ANIMATION_LINK = "link";

	private Context context = null;

	/**
	 * 构建默认的配置数据
	 * 
	 * @param c
	 */
	public ConfigData(Context c) {
		context = c;
		resetVersion();
	}

	/**
	 * 从下载的数据构建配置数据结构
	 * 
	 * @param data
	 */
	public ConfigData(byte[] data) {

		// Null data leaves every list empty and the version at "0.0".
		if (data != null) {
			parse(data);
		} else {
			resetVersion();
		}
	}

	private void parse(byte[] data) {
		try {

			int pos = 0;
			// The JSON starts after the 4 length bytes; e.g. a length of 120 makes bytes 4 to 123
			// the JSON and byte 124 the start of the animation body.
			int jsonLen = f.a(data, pos);
			String jsonStr = new String(data, pos + 4, jsonLen, "utf-8");
			g.a("json length = " + jsonLen + "Str = " + jsonStr);
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject rootObject = new JSONObject(jsonParser);
			// 读取版本号
			version = rootObject.getString(KEY_VERSION);
			// 读取广告数据

			if (rootObject.has(KEY_AD_LINKS)) {

				// Each element must be an object with a "link" key; a missing key throws and ends
				// parsing through the catch block.
				JSONArray adLinksSection = rootObject
						.getJSONArray(KEY_AD_LINKS);
				for (int i = 0; i < adLinksSection.length(); ++i) {

					JSONObject obj = adLinksSection.getJSONObject(i);
					String adLink = obj.getString(KEY_AD_LINK);
					adLinks.add(adLink);
				}
			}

			// 读取提示数据
			if (rootObject.has(KEY_TEXTS)) {

				JSONArray textsSection = rootObject.getJSONArray(KEY_TEXTS);
				// Sized from the JSON array, so an empty "lstexts" gives a zero-length array and
				// getTexts still uses the resource default.
				texts = new String[textsSection.length()];
				for (int i = 0; i < textsSection.length(); ++i) {

					JSONObject obj = textsSection.getJSONObject(i);
					String text = obj.getString(KEY_TEXT);
					texts[i] = text;
				}
			}

			// 读取动画广告数据
			if (rootObject.has(KEY_ANIMATION)) {

				JSONObject animationObj = rootObject
						.getJSONObject(KEY_ANIMATION);
				String animationLink = animationObj.getString(KEY_ANIMATION_LINK);
				// With the 120-byte JSON above and 500 bytes of data, the body starts at 124 and
				// is 376 bytes long.
				int startPosAnimationBody = pos + 4 + jsonLen;
				int bodyLen = data.length - startPosAnimationBody;
				byte[] bodyData = new byte[bodyLen];
				System.arraycopy(data, startPosAnimationBody, bodyData, 0,
						bodyLen);
				// AnimationAd starts its player in the constructor, so parsing a config that has
				// an animation already starts playback work.
				animation = new AnimationAd(animationLink, bodyData);
			}

		} catch (Exception e) {

			// 版本号置为0.0
			e.printStackTrace();
			g.a(e.toString());
			resetVersion();
		}
	}

	private void resetVersion() {
		version = "0.0";
	}

	/**
	 * 获得版本
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 从服务器取到配置文字列表之前，使用指定默认数据
	 * 
	 * @param defaultDataResId
	 */
	public String[] getTexts(int defaultDataResId) {

		// Null or empty texts both fall back to the resource strings for defaultDataResId.
		if (texts != null && texts.length > 0) {
			return texts;
		} else {
			return a.d(defaultDataResId);
		}

	}

	/**
	 * 获得动画广告
	 */
	public AnimationAd getAnimation() {
		return animation;
	}

	/**
	 * 是否有动画广告可供使用，动画广告数据未准备好时返回false
	 */
	public boolean hasAnimation() {
		// An animation that exists but whose data isn't ready counts as none.
		return animation != null && animation.isReady();
	}

	/**
	 * 从服务器配置的广告链接地址集合中挑选出一个，如果没有配置，返回一个默认地址
	 */
	public String pickAdLink() {
		String url = null;
		if (adLinks != null && adLinks.size() > 0) {
			// The index comes from f.a over 0 and the list size; with no configured links the
			// resource link at index 0 is used.
			url = adLinks.get(f.a(0, adLinks.size()));
		} else {
			url = a.c(0);
		}
		// Applied to configured and default links alike, with false as the last argument where
		// getLink passes true and also falls back to d.a().
		if (!TextUtils.isEmpty(com.iflytek.speech.b.b())) {
			url = f.b(url, com.iflytek.speech.b.b(), false);
		}
		return url;
	}

}
