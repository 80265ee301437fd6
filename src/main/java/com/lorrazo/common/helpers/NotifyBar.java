/*
 * Shows a rotating one-line notice bar inside an activity and opens a link when it is tapped.
 * attachTo finds the bar view and keeps one instance per view through the view's tag. bindView
 * sets the click listener, starts the rotation loop that NotifyBarHandler runs on message 8001,
 * and loads the notices. Data comes from the loader's cache or from an asynchronous load, which
 * ends in refreshItems through NotifyBarDataListener. pause cancels loading and stops the loop;
 * resume binds again.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.common.webview.ShowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NotifyBar {
	public static int defaultCvtId = 16953;
	/**
	 * A negative value turns off loading in loadData. refreshItems copies rows only when the value
	 * is above zero, so 0 loads but never fills items.
	 */
	public int cvtId = defaultCvtId;
	public String noticeType = "";
	public String viewCtName = "layout_notifybar";
	public boolean showMore = true;
	public int intervalMs = 4000;
	public String clickEventName = "Click_Notice";

	public interface NotifyBarGuard {
		boolean isAllowed();
	}

	public NotifyBarGuard guard;

	Activity activity;
	public CvtDataLoader dataLoader;
	Animation inAnimation;
	protected boolean active = false;

	/**
	 * Shared with NotifyBarHandler; every read or replace of the list synchronizes on the list
	 * itself.
	 */
	public List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	protected Map<String, String> currentItem;
	/**
	 * Set at the start of each loadData call, even when loading is turned off, so the handler's
	 * 70-second reload check counts from the last attempt.
	 */
	long lastLoadTime = 0;
	int currentIndex = 0;
	Handler handler = new NotifyBarHandler(this);

	View adImageView;
	TextView messageText;
	protected View barView;

	private NotifyBar(Activity act) {
		activity = act;
	}

	/**
	 * Returns null when the activity is null or has no view named layout_notifybar; otherwise
	 * returns a bar, which is left unbound if its own view lookup fails.
	 */
	public static NotifyBar attachTo(Activity act) {
		if (act != null) {
			View view = CtActEnvHelper.findViewOfCtName(act, "layout_notifybar");
			if (view != null) {
				NotifyBar bar;
				Object tag = view.getTag();
				// A second attach to the same view returns the bar stored in its tag and binds it
				// again, so rotation and data are not duplicated.
				if (tag != null && tag instanceof NotifyBar) {
					bar = (NotifyBar) tag;
					bar.bindView();
					return bar;
				}
				bar = new NotifyBar(act);
				bar.barView = CtActEnvHelper.findViewOfCtName(bar.activity, bar.viewCtName);
				if (bar.barView != null) {
					bar.messageText = (TextView) CtActEnvHelper.findSubviewOfCtName(bar.barView, "message_tx");
					bar.adImageView = CtActEnvHelper.findSubviewOfCtName(bar.barView, "ad_image");
					bar.bindView();
				}
				return bar;
			}
		}
		return null;
	}

	public final void resume() {
		active = true;
		bindView();
	}

	private void bindView() {
		if (activity == null || barView == null) return;
		// Only the first bar to bind claims the tag, so later lookups find that instance.
		if (barView.getTag() == null)
			barView.setTag(this);
		barView.setOnClickListener(new NotifyBarClickListener(this));
		startRotation();
		loadData();
	}

	public final void pause() {
		active = false;
		if (dataLoader != null) {
			dataLoader.cancelDataLoading();
		}
		stopRotation();
	}

	/**
	 * Cache hits refresh at once; otherwise a "..." placeholder shows until the listener calls
	 * refreshItems.
	 */
	final void loadData() {
		lastLoadTime = System.currentTimeMillis();
		if (cvtId < 0) return;
		if (dataLoader == null) {
			dataLoader = new CvtDataLoader();
			dataLoader.init(activity, cvtId);
			dataLoader.showProgress = false;
		}
		// Rebuilt on every call so a change of city code or notice type reaches the next request.
		dataLoader.extraParams = "addparam=P_CITYCODE:" + UserApp.getInstance().getCurCityCode()
				+ "&addparam=P_APPTYPE:" + UserApp.getAppType() + "&addparam=P_TYPE:" + noticeType
				+ "&NO_CACHE_LOG=1";
		// The 60-second cache expiry is shorter than the handler's 70-second reload threshold.
		dataLoader.cacheExpireTm=60000;
		if (dataLoader.tryLoadFromCache()) {
			refreshItems();
			return;
		}
		dataLoader.setCtDataEvt(new NotifyBarDataListener(this));
		if (messageText != null) {
			messageText.setText("...");
		}
		dataLoader.loadData();
	}

	final void refreshItems() {
		if (messageText != null) {
			messageText.setText("");
		}
		stopRotation();
		synchronized (items) {
			// An empty result leaves the previous items in place; only a non-empty result replaces
			// them and resets the index.
			if (cvtId > 0 && dataLoader != null && dataLoader.getCurrentDataList().size() > 0) {
				items.clear();
				items.addAll(dataLoader.getCurrentDataListSS());
				currentIndex = 0;
			}
		}
		// Stopping and then starting again restarts the loop at index 0 right away, so new items
		// show without waiting a full interval.
		startRotation();
	}

	private void startRotation() {
		if (inAnimation == null) {
			inAnimation = AnimationUtils.loadAnimation(activity, R.anim.comm_push_in_senter);
			inAnimation.setStartOffset(1000);
			inAnimation.setDuration(1000);
		}
		// Each tick reposts itself, so a pending 8001 means the loop is already running and a
		// second loop must not start.
		if (handler.hasMessages(8001)) return;
		currentIndex = 0;
		handler.sendMessage(Message.obtain(handler, 8001));
	}

	private void stopRotation() {
		if (handler != null)
			handler.removeMessages(8001);
	}

	/**
	 * The click event is logged before any check. A guard that denies the click ends it there,
	 * with no navigation.
	 */
	public final void openClickUrl() {
		if (currentItem == null) return;
		TitleBarHelper.logEvent(activity, clickEventName, currentItem.get("NAME"));
        if (guard != null && !guard.isAllowed()) return;
		// Built before the URL check; it is attached only as the "more" button for link types 2
		// and 3.
		String moreUrl = "act://cvt/?cv_finish_parent=1&cvtId=" + cvtId
				+ "&layout=act_comm_notice_list&extraParams=[[addparam=P_CITYCODE:" + UserApp.getInstance().getCurCityCode()
				+ "&addparam=P_APPTYPE:" + UserApp.getAppType() + "&addparam=P_TYPE:" + noticeType
				+ "&NO_CACHE_LOG=1]]&cacheExpireTm=MINUTE";
		String linkType = currentItem.get("TYPE");
		String url = currentItem.get("CLICKURL");
		if (url == null || url.length() == 0) return;
		// TYPE 1 goes to the app URL router. TYPE 2 opens the URL as given in a web view. TYPE 3
		// puts the server URL in front and adds a timestamp parameter. Any other type resolves a
		// relative path against the server, e.g. "/n?id=5" becomes server URL + "n?id=5".
		if ("1".equals(linkType)) {
			AppUrlManager.gotoURL(activity, null, url);
		} else if ("2".equals(linkType)) {
			Bundle param = new Bundle();
			param.putString("url", url);
			param.putString("title", currentItem.get("HINT"));
			param.putString("zoom", "0");
			if (showMore && cvtId > 0) {
				param.putString("btn_cap", "更多");
				param.putString("btn_url", moreUrl);
			}
			UserApp.startActivityWithBundle(activity, ShowWebView.class, param);
		} else if ("3".equals(linkType)) {
			Bundle param = new Bundle();
			param.putString("url", UserApp.getServerUrl() + url + "&tk=" + Long.toString(System.currentTimeMillis()));
			param.putString("title", currentItem.get("HINT"));
			param.putString("zoom", "0");
			if (showMore && cvtId > 0) {
				param.putString("btn_cap", "更多");
				param.putString("btn_url", moreUrl);
			}
			UserApp.startActivityWithBundle(activity, ShowWebView.class, param);
		} else {
			Bundle args = new Bundle();
			if (!url.contains("://")) {
				if (url.startsWith("/")) {
					url = url.substring(1);
				}
				url = UserApp.getServerUrl() + url;
			}
			args.putString("url", url);
			args.putString("title", currentItem.get("HINT"));
			args.putString("zoom", "0");
			UserApp.startActivityWithBundle(activity, ShowWebView.class, args);
		}
	}

	/**
	 * gotoUrl casts the context to Activity, so callers must pass an activity; isMyUrl ignores
	 * surrounding spaces.
	 */
	public final static class NotifyBarUrlParser implements AppUrlParserIntf {

		@Override
		public final String getParserName() {
			return "NotifyBarUrlParser";
		}

		@Override
		public final String getDescribe() {
			return "app://init_notify_bar/";
		}

		@Override
		public final String getSampleUrl() {
			return "app://init_notify_bar/";
		}

		@Override
		public final String getUrlProtocol() {
			return "app://init_notify_bar/";
		}

		@Override
		public final boolean isMyUrl(String url) {
			return (url.trim().startsWith("app://init_notify_bar/"));
		}

		@Override
		public final boolean gotoUrl(Context ctx, String url) {
			if (!isMyUrl(url)) {
				return false;
			}
			NotifyBar.attachTo((Activity) ctx);
			return true;
		}
	}
}
