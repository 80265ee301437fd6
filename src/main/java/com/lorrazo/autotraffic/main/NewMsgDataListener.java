/*
 * Receives the new-message-count fetch: when the loader has a data map, its NEW_MSG_COUNT is
 * stored as an app parameter, and an error shows a toast with the loader's message. Fetch
 * completion and cancellation do nothing.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

final class NewMsgDataListener implements CtDataLoader.OnCtDataEvent {

	@Override
	public final void afterFetchData() {
	}

	@Override
	public final void onDataCanceled() {
	}

	@Override
	public final void onDataError(String message) {
		UserApp.showToast(activity, (new StringBuilder(
				"\u83B7\u53D6\u65B0\u6D88\u606F\u6570\u51FA\u9519\uFF1A"))
				.append(message).toString());
	}

	@Override
	public final void onDataLoaded(CtDataLoader loader) {
		if (loader.getCurrentDataMap() != null) {
			String count = ValueUtil.toStr(loader.getCurrentDataMap()
					.get("NEW_MSG_COUNT"));
			// The key is APP_INFO.NEW_MSG_COUNT. followed by the current user name, so each user's
			// count is kept apart.
			UserApp.getInstance().setParam(
					(new StringBuilder("APP_INFO.NEW_MSG_COUNT."))
							.append(UserApp.getInstance().getUserName())
							.toString(), count);
		}
	}

	NewMsgDataListener(MainIndexActivity mainindexactivity) {
		activity = mainindexactivity;
	}

	final MainIndexActivity activity;
}
