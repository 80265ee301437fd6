/*
 * Extends the common More screen with two count badges. Both are attached in onCreate to the
 * message and new-ads views and refreshed on every resume from stored parameters.
 */
package com.lorrazo.autotraffic.main;

import android.os.Bundle;
import android.view.View;

import com.jauker.widget.BadgeView;
import com.lorrazo.account.more.CommonMoreActivity;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

public class ZsMoreActivity extends CommonMoreActivity {

	private BadgeView txtMsgBadge = null;
	private BadgeView adsBadge = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtMsgBadge = new BadgeView(this);
		adsBadge = new BadgeView(this);
		txtMsgBadge.setTargetView(findViewById(R.id.txt_my_msg));
		adsBadge.setTargetView(findViewById(R.id.tv_newAds_nub));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The message count is stored per user under APP_INFO.NEW_MSG_COUNT. followed by the user
		// name, so it is read only when logged in. A logged-out user always gets the badge hidden.
		if (UserApp.getInstance().isLoggedIn()) {
			int nMsgCount = ValueUtil.IntConverter.toInt(
					UserApp.getInstance().getParam("APP_INFO.NEW_MSG_COUNT." 
							+ UserApp.getInstance().getUserName(), "0"));
			if (nMsgCount > 0) {
				txtMsgBadge.setBadgeCount(nMsgCount);
				txtMsgBadge.setVisibility(View.VISIBLE);
			} else {
				txtMsgBadge.setVisibility(View.GONE);
			}
		} else {
			txtMsgBadge.setVisibility(View.GONE);
		}
		// newAds defaults to "0". A stored "3" shows a badge of 3, while 0 or less hides the
		// badge.
		int numAds = ValueUtil.IntConverter.toInt(UserApp.getInstance().getParam(
				"newAds", "0"));
		if (numAds > 0) {
			adsBadge.setBadgeCount(numAds);
			adsBadge.setVisibility(View.VISIBLE);
		} else
			adsBadge.setVisibility(View.GONE);
	}

}
