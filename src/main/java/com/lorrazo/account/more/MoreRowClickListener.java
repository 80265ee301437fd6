/*
 * Handles three rows of the more screen with one listener that branches on the clicked view's id;
 * any other id does nothing.
 */
package com.lorrazo.account.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorrazo.account.R;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UpdateChecker;
import com.lorrazo.ba.net.UserApp;

/**
 * The rows of the more screen that are not plain command URLs: feedback (the server's feedback
 * page in the web view), update check, rating.
 */
final class MoreRowClickListener implements View.OnClickListener {
	final CommonMoreActivity activity;

	MoreRowClickListener(CommonMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.rel_set_set_feedback) {
			// Both the title and the page URL are URL-encoded, so characters such as ? and & in
			// the feedback address stay inside the url parameter.
			UserApp.gotoUrl(activity, "app://showweb/?title=" + HttpClientUtil.urlEncode("意见反馈")
					+ "&url=" + HttpClientUtil.urlEncode(UserApp.getServerUrl() + "feedback.html"));
		} else if (id == R.id.rel_set_about_update) {
			UpdateChecker.checkUpdateWithProgress(activity);
		} else if (id == R.id.rel_set_user_rating) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
			} catch (ActivityNotFoundException e) {
				UserApp.showToast(activity, "没有找到应用市场");
			}
		}
	}
}
