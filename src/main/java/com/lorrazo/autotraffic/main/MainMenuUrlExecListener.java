/*
 * Intercepts URLs from main-menu views: it reports the tapped entry as an app event, hides the
 * footer, and turns the footer-finish command into the exit dialog. It returns true only for that
 * command and false for every other URL, share URLs included.
 */
package com.lorrazo.autotraffic.main;

import android.app.Activity;
import android.view.View;

import com.lorrazo.common.helpers.TitleBarHelper;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;

final class MainMenuUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {

	MainMenuUrlExecListener(MainIndexActivity mainindexactivity) {
		activity = mainindexactivity;
	}

	@Override
	public final boolean doExecUrl(Activity act, View view, String url) {
		// view.getTag() must be non-null or the next line throws. The "cap" parameter is taken
		// from the tag, not from the URL.
		ExitHelper helper = activity.ctHelper;
		String cap = HttpClientUtil.getUrlParam(view.getTag().toString(),
				"cap");
		// A missing or empty cap skips the debug log and the MainEntryClick event, but the footer
		// is still hidden afterwards.
		if (cap != null && cap.length() != 0) {
			UserApp
					.logDebug((new StringBuilder("\u8FDB\u5165\u4E3B\u83DC\u5355\u529F\u80FD: "))
							.append(cap).toString());
			UserApp.getInstance().notifyAppEvent(helper.activity, "MainEntryClick", cap);
		}
		activity.hideFooter();
		if (url.equals("cmd://footer_finish/")) {
			activity.ctHelper.showExitDialog();
			return true;
		}
		// Only share URLs starting with this exact title prefix log the Share_App event.
		if (url.startsWith("app://share/?title=\u5206\u4eab")) {
			TitleBarHelper.logEvent(activity, "Share_App", "\u5E94\u7528\u5206\u4EAB");
		}
		return false;
	}

	final MainIndexActivity activity;
}
